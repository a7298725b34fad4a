package es.solmevo.frmk.control.monitor;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;

import java.util.ArrayList;

/**
 * Keeps the last numberOfElements access times in a sliding window and averages them. All access
 * is synchronized on the shared instance.
 */
public class Q70MonitorTiemposAcceso {

	private static Q70MonitorTiemposAcceso monitorTiemposAcceso = new Q70MonitorTiemposAcceso();

	public static Q70MonitorTiemposAcceso getSingleton() {
		return monitorTiemposAcceso;
	}

	private ArrayList list = new ArrayList();

	private int numberOfElements = 20;

	private Q70MonitorTiemposAcceso() {
		try {
			// A non-numeric property keeps the default of 20 samples.
			numberOfElements = Integer.parseInt(Q70GestorArranqueConfiguracionServidor.getGlobalProperty("NUMERO_MUESTRAS_TIEMPO_RESPUESTA"));
		} catch (NumberFormatException e) {
		}
	}

	public synchronized void setNumberOfElements(int numberOfElements) {
		this.numberOfElements = numberOfElements;
	}

	public synchronized void setAccessTime(long time) {
		// The oldest samples are dropped until there is room, so after lowering the limit the
		// window shrinks to it on the next sample.
		while ((list.size()) >= numberOfElements && !list.isEmpty()) {
			list.remove(0);
		}
		list.add(new Long(time));
	}

	public synchronized long getAverageTime() {
		// Sin muestras no hay media que calcular
		if (list.isEmpty()) {
			return 0;
		}
		long total = 0;
		for (int i = 0; i < list.size(); i++) {
			total += ((Long) list.get(i)).longValue();
		}
		// Integer division truncates; e.g. samples 10, 11 and 12 total 33 and give 11, while 10
		// and 11 give 10.
		return (total / (list.size()));
	}

}
