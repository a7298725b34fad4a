/*
 * Supplies JDBC connections to the resource pool inherited from Q70RecursoPoolImpl: the
 * constructor hands the sizes to the superclass and keeps the URL and credentials, newResource
 * opens and wraps a new connection when the pool asks for one, and release closes a connection the
 * pool discards.
 */
package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.infraestructura.poolCache.Q70ConexionPoolableImpl;
import es.solmevo.frmk.infraestructura.poolCache.Q70PoolException;
import es.solmevo.frmk.infraestructura.poolCache.Q70RecursoPoolImpl;
import es.solmevo.frmk.infraestructura.poolCache.Q70RecursoPoolable;

import java.sql.DriverManager;
import java.sql.SQLException;

public class Q70HSQLConnectionPool extends Q70RecursoPoolImpl {
	
	  private String user;
	  private String password;
	  private String url;

	  public Q70HSQLConnectionPool( String nombre,
		                   String url,
		                   String user,
		                   String password,
		                   int max,
		                   int minSize, int timeOut) {
	    // The superclass takes the minimum first, so max and minSize swap places here relative to
	    // this constructor's own parameter order.
	    super(minSize, max, timeOut);
	    this.url=url;
	    this.user=user;
	    this.password=password;
	  }

	  protected Q70RecursoPoolable newResource() throws Q70PoolException{
			Q70ConexionPoolableImpl conexion;
		  	try{
		  		// DriverManager picks the registered driver that accepts the URL; a SQLException
		  		// is rethrown as Q70PoolException with the original as cause.
		  		conexion= new Q70ConexionPoolableImpl(DriverManager.getConnection(url, user, password));
		  	}catch(SQLException sqle){
		  		throw new Q70PoolException(this.getClass().getName(),"getResource","Error al obtener recurso del pool", sqle);	
		  	}
		 return conexion;
	  }
	  
	  protected void release(Q70RecursoPoolable rpoolable){
		  Q70ConexionPoolableImpl conexion =(Q70ConexionPoolableImpl) rpoolable;
		  try{
			  // Errors on close are swallowed, so release never propagates a SQLException to the
			  // pool.
			  conexion.close();
		  }catch(SQLException sqle){
			  //Se ignora el error al cerrar la conexión.
		  }
	  }
	  
}
