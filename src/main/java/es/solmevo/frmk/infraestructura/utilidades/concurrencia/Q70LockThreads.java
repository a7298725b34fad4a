package es.solmevo.frmk.infraestructura.utilidades.concurrencia;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

/**
  * Esta clase implementa la administracion de los threads concurrentes al Sincronizable
  ********/
public class Q70LockThreads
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
  private Q70LockThreads()
  {}

  // ********************* DECLARACION DE CONSTRUCTORES ************************

  /**
    * Constructor de la clase.
    * @param lock Referencia al objeto de sincronización
    *******/
  public Q70LockThreads(Q70Lock lock)
  {
    this.lock = lock;
  }

  // ********************* DEFINICION DE METODOS PROTECTED *********************

  /**
    * Activa al sincronizable.
    * (Indica a los threads en espera de reconfiguraci&oacute;n que la iteraci&oacute;n finaliz&oacute;
    * y est&aacute; autorizado a reconfigurar el sistema).
    * Equivale al notify() de objetos convencionales.
    ********/
  protected synchronized void activar()
  {
    // The flag is cleared before notifyAll, so the woken entrants find the lock open. New entrants
    // that arrive after this point skip the wait entirely.
    lock.setBloqueo(false);
    notifyAll();
  }

  /**
    * Suspende el thread a la espera de que se abra el sincronizable y
    * tras la activaci&oacute;n informa que va a ejecutar su iteraci&oacute;n.
    * (Entrada segura en zona cr&iacute;tica del sincronizable de un thread concurrente).
    ********/
  protected synchronized void entradaZonaCritica()
  {
    // A single if and not a loop: after any wakeup, or after an interrupt, the thread enters the
    // zone without checking the flag again.
    if (lock.isBloqueo())
    {
      try
      {
        wait();
      }
      catch (InterruptedException e)
      {
        // Si no es de un componente de logs ni traza.
        if (!lock.isComponenteLogsTraza())
        {
          // No tenemos una logs disponible para comunicar la operación, así que comunicamos todas las anomalias por la trazas.
          Q70Factoria.getTraza().trace(
            "UTILIDADES_LOCK",
            Q70TraceLevel.FATAL,
            "\nERROR!!! En la entrada de la zona critica se ha intentado suspender un thread que ya estaba suspendido.\n");
          // Recogemos la excepción.
          Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(
            new Q70UtilidadesExcepcion(
              "UTILIDADES_LOCK",
              this.getClass().getName(),
              "entradaZonaCritica",
              "ERROR!!! En la entrada de la zona critica se ha intentado suspender un thread que ya estaba suspendido.",
              e));
        }
        else
        {
          // La traza, probablemente, no está disponible todavía, así que lo comunicamos por el log interno.
          Q70LogInterno.log(
            "\nERROR!!! En la entrada de la zona critica se ha intentado suspender un thread que ya estaba suspendido.\n");
          // For log or trace components the internal log is used instead of the trace, but the
          // error is still handed to the server exception manager.
          Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(
            new Q70UtilidadesExcepcion(
              "UTILIDADES_LOCK",
              this.getClass().getName(),
              "entradaZonaCritica",
              "ERROR!!! En la entrada de la zona critica se ha intentado suspender un thread que ya estaba suspendido.",
              e));
        }
      }
    }
    // The counter is always incremented, even after an interrupted wait, so each entry must be
    // paired with one salidaZonaCritica to let the count reach zero.
    lock.mas();
  }

}
