package es.solmevo.frmk.conectores.conectorJDBC;

import es.solmevo.frmk.infraestructura.logs.base.Q70DatosComunes;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * CLASE QUE GUARDA LOS DATOS DE LOS THREADS (Nombre, hora de activación, lista de conexiones, datos comunes ...).
 */
public class Q70DatosDeThread implements Externalizable {
	
	
	
	/**
	 * CAMPO REQUERIDO PARA LA SERIALIZACION ESTANDAR.
	 */
	private static final long serialVersionUID = 1L;
	
	
	
	
	/**
	 * ES EL NOMBRE DEL THREAD.
	 */
	private String nameThread = null;
	

	/**
	 * ES EL THREAD.
	 */
	private transient Thread thread;

	
	/**
	 * ES LA HORA EN QUE SE ACTIVÓ.
	 */
	private Date horaActivacion;
	
	
	
	/**
	 * DATOS COMUNES DE LA TRANSACCION.
	 */
	private Q70DatosComunes datosComunes;
	
	
	
	/**
	 * ES LA LISTA DE CONEXIONES ASOCIADAS AL THREAD.
	 */
	private transient List listaConexiones;
	
	
	
	/**
	 * NÚMERO DE CONEXIONES ABIERTAS.
	 */
	private Integer conexionesAbiertas = null;

	
	
	/**
	 * NÚMERO DE CONEXIONES CERRADAS.
	 */
	private Integer conexionesCerradas = null;
	

	
	/**
	 * CONSTRUCTOR POR DEFECTO.
	 */
	public Q70DatosDeThread() {
		// Public no-arg constructor required by Externalizable. Name, thread and counts stay unset
		// until readExternal, and the connection list is empty.
		this.listaConexiones = new ArrayList(5);
	}
	

	
	/**
	 * CONSTRUCTOR QUE RECIBE LOS DATOS DEL THREAD.
	 * @param pthread THREAD.
	 * @param pdatosComunes DATOS COMUNES DE LA TRANSACCION.
	 * @param plistaConexiones LISTA DE CONEXIONES ASOCIADAS AL THREAD.
	 */
	public Q70DatosDeThread(Thread pthread, Q70DatosComunes pdatosComunes, List plistaConexiones) {
		// This constructor leaves the thread name null.
		this.thread= pthread;
		this.datosComunes = pdatosComunes;
		this.listaConexiones = plistaConexiones;
		this.horaActivacion = new Date();
	}
	

	
	/**
	 * CONSTRUCTOR QUE RECIBE LOS DATOS DEL THREAD.
	 * @param pnameThread NOMBRE DEL THREAD.
	 * @param pthread THREAD.
	 * @param pdatosComunes DATOS COMUNES DE LA TRANSACCION.
	 * @param plistaConexiones LISTA DE CONEXIONES ASOCIADAS AL THREAD.
	 */
	public Q70DatosDeThread(String pnameThread, Thread pthread, Q70DatosComunes pdatosComunes, List plistaConexiones) {
		this.nameThread = pnameThread;
		this.thread= pthread;
		this.datosComunes = pdatosComunes;
		this.listaConexiones = plistaConexiones;
		this.horaActivacion = new Date();
	}
	


	/**
	 * OBTIENE EL THREAD.
	 * @return THREAD.
	 */
	Thread getThread() {
		return this.thread;
	}


	/**
	 * OBTIENE LOS DATOS COMUNES DE LA TRANSACCION.
	 * @return DATOS COMUNES DE LA TRANSACCION.
	 */
	public Q70DatosComunes getDatosComunes() {
		return this.datosComunes;
	}


	
	/**
	 * ESTABLECE LOS DATOS COMUNES DE LA TRANSACCION.
	 * @param data DATOS COMUNES DE LA TRANSACCION.
	 */
	public void setDatosComunes(Q70DatosComunes data) {
		this.datosComunes = data;
	}


	
	/**
	 * OBTIENE LA HORA EN QUE SE ACTIVÓ.
	 * @return HORA EN QUE SE ACTIVÓ.
	 */
	public Date getHoraActivacion() {
		return this.horaActivacion;
	}


	
	/**
	 * ESTABLECE LA HORA EN QUE SE ACTIVÓ.
	 * @param date HORA EN QUE SE ACTIVÓ.
	 */
	public void setHoraActivacion(Date date) {
		this.horaActivacion = date;
	}


	
	/**
	 * OBTIENE LA LISTA DE CONEXIONES ASOCIADAS AL THREAD.
	 * @return LISTA DE CONEXIONES ASOCIADAS AL THREAD.
	 */
	public List getListaConexiones() {
		return this.listaConexiones;
	}
	
	
	
	/**
	 * ESTABLECE EL NOMBRE DEL THREAD.
	 * @param pnameThread NOMBRE DEL THREAD.
	 */
	public void setNameThread(String pnameThread) {
		this.nameThread = pnameThread;
	}
	
	
	
	/**
	 * OBTIENE EL NOMBRE DEL THREAD.
	 * @return NOMBRE DEL THREAD.
	 */
	public String getNameThread() {
		return this.nameThread;
	}




	/**
	 * {@inheritDoc}
	 */
	public void writeExternal(final ObjectOutput out) throws IOException {
		// The order must match readExternal: name, activation time, common data, open count,
		// closed count. The thread and connection list are never written; only the two counts are.
		out.writeObject(this.getNameThread());
		out.writeObject(this.getHoraActivacion());
		out.writeObject(this.getDatosComunes());
		this.calculoConexiones(out);
	}



	/**
	 * CALCULA EL NUMERO DE CONEXIONES ABIERTAS Y CERRADAS. ENSERIA ESOS DATOS EN "OUT"
	 * @param out
	 * @throws IOException
	 */
	private synchronized void calculoConexiones(final ObjectOutput out) throws IOException {
		// Null entries count as closed. Example: [open, closed, null] writes 1 open and 2 closed.
		int contConexionAbierta = 0;
		int contConexionCerrada = 0;
		Connection conn = null;
		
		for (int i =0; i < this.listaConexiones.size();++i) {
			conn = (Connection) this.listaConexiones.get(i);
			try {
				if ((conn != null) && (!conn.isClosed())) {
					contConexionAbierta ++;
				} else {
					contConexionCerrada ++;
				}
			} catch (SQLException esql) {
				// A SQLException aborts serialisation as an IOException that carries neither its
				// message nor its cause.
				throw new IOException();
			}
		}

		out.writeObject(new Integer(contConexionAbierta));
		out.writeObject(new Integer(contConexionCerrada));
	}
	

	
	/**
	 * {@inheritDoc}
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// After reading, the thread is null and the connection list is the empty one from the
		// no-arg constructor. Only the two stored counts describe the connections.
		this.setNameThread((String)in.readObject());
		this.setHoraActivacion((Date)in.readObject());
		this.setDatosComunes((Q70DatosComunes)in.readObject());
		this.setConexionesAbiertas((Integer)in.readObject());
		this.setConexionesCerradas((Integer)in.readObject());
	}



	/**
	 * ESTABLECE EL NUMERO DE CONEXIONES ABIERTAS. 
	 * @param pconexionesAbiertas NUMERO DE CONEXIONES ABIERTAS.
	 */
	private void setConexionesAbiertas(Integer pconexionesAbiertas) {
		this.conexionesAbiertas = pconexionesAbiertas;
	}
	

	
	/**
	 * OBTIENE EL NUMERO DE CONEXIONES ABIERTAS.
	 * @return NUMERO DE CONEXIONES ABIERTAS.
	 */
	public Integer getConexionesAbiertas() {
		// Null on live instances; set only by readExternal.
		return this.conexionesAbiertas;
	}
	


	/**
	 * ESTABLECE EL NUMERO DE CONEXIONES CERRADAS.
	 * @param pconexionesCerradas NUMERO DE CONEXIONES CERRADAS.
	 */
	private void setConexionesCerradas(Integer pconexionesCerradas) {
		this.conexionesCerradas = pconexionesCerradas;
	}


	
	/**
	 * OBTIENE  EL NUMERO DE CONEXIONES CERRADAS.
	 * @return NUMERO DE CONEXIONES CERRADAS.
	 */
	public Integer getConexionesCerradas() {
		return this.conexionesCerradas;
	}
}
