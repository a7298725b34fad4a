package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;

import java.io.InputStream;

public class Q70Configurador implements Q70Configurable {

	// El path y nombre del fichero
	String fichero;

	/**
	 * Método constructor de la clase Q70Configurador que tiene como parámetro el
	 * path y el fichero xml en el que tiene toda su configuración
	 */
	public Q70Configurador(String pFichero) {
		fichero = pFichero;
	}

	/**
	 * Método que lanza el configurador
	 * 
	 */
	public void lanzarConfigurador() throws Q70FrameworkException {

		// Primero obtiene el descriptor
		InputStream fichXml = Q70GestorArranqueConfiguracionServidor.getResourceAsStream(fichero);

		// Y configura el descriptor
		es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador asd = new es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador(this, fichXml);

		// The input stream is not closed here; a missing file reaches the parser as whatever the
		// resource lookup returned.
		try {
			asd.generateConfiguration();

		} catch (Exception e) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método lanzarConfigurador de la clase Q70Configurador");
			}

			// The original cause is wrapped so startup callers see a framework exception instead
			// of a parser error.
			throw new Q70FrameworkException(Q70Constantes.ID_COMPONENTE, this.getClass().toString(), "lanzarConfigurador", "Se ha producido un error en el método lanzarConfigurador.", e);
		}
	}

	public void beginConfiguration() {
	}

	public void endConfiguration() {
	}

	public void beginList(String elemento, String valor, String XPATH) {
	}

	public void endList(String elemento, String valor, String XPath) {
	}

	public void beginStructure(String elemento, String valor, String XPath) {
	}

	public void endStructure(String elemento, String valor, String XPath) {
	}

	public void beginProperty(String elemento, String valor, String XPath, String tipoJava) {
		// Only top-level properties are read; the same element names nested anywhere else are
		// ignored.
		if (XPath.equals("/propiedad")) {
			if (elemento.equals(Q70Constantes.URL_LOGON)) {
				Q70GestorSeguridad asd = Q70GestorSeguridad.getSingleton();

				// Stored as given; it becomes the redirect target carried by every logon exception
				// the manager throws.
				asd.setLogonPage(valor);
			}
			// si esta fijo en true o false lo asigno o si no pongo valor por defecto false
			if (elemento.equals(Q70Constantes.CACHEAR_FUNCIONES)
					&& (valor.equals("true") || valor.equals("false"))) {
				Q70GestorSeguridad asd = Q70GestorSeguridad.getSingleton();

				asd.setCacheable(valor);
			}

		}
	}

	public void endProperty(String elemento, String valor, String XPath) {
	}
}
