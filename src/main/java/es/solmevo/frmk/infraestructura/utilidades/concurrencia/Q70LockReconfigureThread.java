package es.solmevo.frmk.infraestructura.utilidades.concurrencia;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

/**
  * Esta clase implementa la administracion del thread suspensor de la zona critica.
  * Este hilo espera a que todos los threads que est&acute;n en zona cr&iacute;tica salgan de ella
  * para suspender la ejecuci&oacute;n de nuevos threads que quieran entrar en zona cr&iacute;tica.
  ********/
public class Q70LockReconfigureThread
  {

  // ************************* DECLARACION DE ATRIBUTOS ************************

  /**
    * Referencia al objeto de sincronización
    ********/
  private Q70Lock lock;

  // ********************* DECLARACION DE METODOS PRIVADOS *********************

  /*******
    * Constructor general de la clase.
    *******/
  private Q70LockReconfigureThread()
  {}

  // ********************* DECLARACION DE CONSTRUCTORES ************************

  /**
    * Constructor de la clase.
    * @param lock Referencia al objeto de sincronización
    *******/
  public Q70LockReconfigureThread(Q70Lock lock)
  {
    this.lock = lock;
  }

  // ********************* DEFINICION DE METODOS PROTECTED *********************

  /**
    * Suspende el sincronizable.
    * (Salida segura de zona cr&iacute;tica de un thread concurrente).
    * @exception Q70FrameworkException
    ********/
  protected synchronized void suspender() throws Q70FrameworkException
  {
    try
    {
      // The flag is raised before the counter is read, so a thread leaving the zone afterwards
      // sees bloqueo true and sends the notify that wakes this waiter.
      lock.setBloqueo(true);
      if (lock.getContador() > 0)
      {
        // A single wait with no loop. A spurious wakeup returns while threads are still inside the
        // zone, and an exit that reached zero before the flag was seen is never noticed.
        wait();
      }
    }
    catch (InterruptedException e)
    {
      // For log or trace components the error is rethrown, because the trace may not be available
      // yet. Other components record it and return as if the suspension had finished.
      if (lock.isComponenteLogsTraza())
      {
        Q70LogInterno.log("\nERROR!!! Se ha intentado suspender un thread controlador ya suspendido.\n");
        throw new Q70FrameworkException(
          "UTILIDADES_LOCK",
          this.getClass().toString(),
          "suspender",
          "Se ha producido un error en el método suspender.",
          e);
      }
      else
      {
        Q70Factoria.getTraza().trace("UTILIDADES_LOCK",
          Q70TraceLevel.FATAL,
          "\nERROR!!! Se ha intentado suspender un thread controlador ya suspendido.\n");

        // Recogemos la excepción.
        Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(
          new Q70UtilidadesExcepcion(
            "UTILIDADES_LOCK",
            this.getClass().getName(),
            "suspender",
            "ERROR!!! Se ha intentado suspender un thread controlador ya suspendido.",
            e));
      }
    }
  }

  /**
    * Informa de la salida de un thread concurrente
    * y activa al thread controlador cuando el contador est&aacute; a cero.
    * (Salida segura de zona cr&iacute;tica de un thread concurrente).
    *******/
  protected synchronized void salidaZonaCritica()
  {
    lock.menos();
    // Only the exit that brings the count to zero while the lock is blocked wakes the suspender.
    // Exits that leave threads inside notify no one.
    if ((lock.getContador() == 0) && (lock.isBloqueo()))
    {
      // notify wakes a single waiter, since only one controller is expected to wait on this
      // monitor.
      notify();
    }

  }

}
