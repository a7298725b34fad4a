package es.solmevo.frmk.infraestructura.utilidades.concurrencia;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;

/**
  * Esta clase implementa el mecanismo de sincronizacion Lock.<br>
  * En caso de que la propiedad <i>LOCK_ACTIVO</i> de la configuración global no informe el valor <i>SI</i>,<br>
  * el método <i>isLockActivo()</i> devolverá false<br> con lo cual los algoritmos del sincronizable podrán optimizarse en ese sentido.
  ********/
public class Q70Lock
  {

  // ************************* DECLARACION DE ATRIBUTOS ************************

  /**
    * Contador de threads que hay en la zona cr&iacute;tica
    *******/
  private long contador = 0;
  /**
    * Indica si el Lock est&aacute; o no bloqueado
    ********/
  boolean bloqueo = false;
  /**
    * Controla las entradas y salidas del estado bloqueado del Lock
    ********/
  private Q70LockThreads lockThreads = null;
  /**
    * Controla la salida de threads de la zona cr&iacute;tica
    *******/
  private Q70LockReconfigureThread lockReconfigureThread = null;

  /**
    * Indica si se est&aacute; instanciando el Lock para un componente de log o traza.
    *******/
  private boolean componenteLogsTraza = false;

  /**
  * Indica si el lock está activo
  */
  private static boolean lockActivo = false;

  // ********************* DECLARACION DE METODOS PRIVADOS *********************

  /*******
    * Constructor general de la clase.
    *******/
  private Q70Lock()
  {
    // Leemos la propiedad LOCK_ACTIVO de la configuración global
    if ("SI".equals(Q70GestorArranqueConfiguracionServidor.getGlobalProperty("LOCK_ACTIVO")))
      lockActivo = true;
    else
      lockActivo = false;
  }

  // ********************* DECLARACION DE CONSTRUCTORES ************************

  /**
    * Constructor de la clase.
    * @param nombreComponente Nombre del componente que instancia el lock
    *******/
  public Q70Lock(String nombreComponente)
    {
      this();
      // The LOCK_ACTIVO flag is read by the private constructor, called first here, so this check
      // sees the current value of the global property. With the flag
      // false, both helpers stay null, and every public method below must test isLockActivo()
      // before using them.
      if (isLockActivo())
      {
            // Instanciamos los sub-componentes del lock
        lockThreads = new Q70LockThreads(this);
        // Both helpers hold this same lock instance and call its counter and flag methods. Entry
        // is handled by Q70LockThreads and exit by Q70LockReconfigureThread, each waiting on its
        // own monitor.
        lockReconfigureThread = new Q70LockReconfigureThread(this);

          //Indicamos si el componente es de logs o de trazas
        this.componenteLogsTraza =
          ("logs".equalsIgnoreCase(nombreComponente) ||
          "trazas".equalsIgnoreCase(nombreComponente));
      }
    }
    // ********************* DEFINICION DE METODOS PUBLICOS **********************

  /**
    * Suspende el mecanismo de sincronizacion Lock.
    * (Salida segura de threads concurrentes).
    * Equivale a realizar un wait() normal, o sea,
    * bloquea al thread hasta que la variable contador se resetee a 0.
    * @exception Q70FrameworkException
    ********/
  public void suspender() throws Q70FrameworkException
  {
    try
    {
      // When the lock is inactive, suspender returns at once without waiting for the threads in
      // the critical zone.
      if (Q70Lock.isLockActivo())
      {
        lockReconfigureThread.suspender();
      }
    }
    catch (Exception e)
    {
      // Si ha habido algún error se lo comunicamos.
      Q70LogInterno.log(
        "\nERROR!!! Se ha producido un error en el método suspender de la clase Q70Lock.\n");
      // Any failure in the helper, including an exception it raises on interrupt, reaches the
      // caller wrapped here as a Q70FrameworkException.
      throw new Q70FrameworkException(
        "UTILIDADES_LOCK",
        this.getClass().toString(),
        "suspender",
        "Se ha producido un error en el método suspender.",
        e);
    }
  }

  /**
    * Activa el mecanismo de sincronizacion Lock.
    * (Indica al thread controlador que la iteraci&oacute;n finaliz&oacute; y est&aacute; autorizado a reconfigurar el sistema).
    * Equivale al notify() de objetos convencionales.
    ********/
  public void activar()
  {
    if (Q70Lock.isLockActivo())
      lockThreads.activar();
  }

  /**
    * Entrada segura de un thread concurrente a la zona cr&iacute;tica o sincronizable.
    * Equivale a wait().
    ********/
  public void entradaZonaCritica()
  {
    if (Q70Lock.isLockActivo())
      lockThreads.entradaZonaCritica();
  }

  /**
    * Salida segura de un thread concurrente de la zona cr&iacute;tica o sincronizable.
    *******/
  public void salidaZonaCritica()
  {
    if (Q70Lock.isLockActivo())
      lockReconfigureThread.salidaZonaCritica();
  }

  // ****************** DEFINICION DE METODOS GET AND SET **********************

  /*******
    * Devuelve el contador de threads que hay en la zona cr&iacute;tica
    * @return El contador de threads que hay en la zona cr&iacute;tica
    *******/
  protected long getContador()
  {
    return contador;
  }

  /*******
    * Informa si el Lock est&aacute; o no bloqueado
    * @return Devuelve si el Lock est&aacute; o no bloqueado
    *******/
  public boolean isBloqueo()
  {
    // An inactive lock reports itself as blocked even though nothing ever waits on it. Code that
    // branches on this value must also check isLockActivo().
    if (Q70Lock.isLockActivo())
      return bloqueo;
    else
      return true;
  }

  /*******
    * Incrementa el contador
    *******/
  protected synchronized void mas()
  {
    // The method is synchronized on this Q70Lock, not on the helper monitors, so the increment and
    // decrement cannot interleave with each other.
    contador++;
  }

  /*******
    * Decrementa el contador
    *******/
  protected synchronized void menos()
  {
    contador--;
  }

  /**
    * Setea el cerrojo del Lock.
    * @param bloqueo Indica si queremos cerrar o no el Lock
    */
  protected void setBloqueo(boolean bloqueo)
  {
    // Written under the monitor that entradaZonaCritica holds while it checks the flag and
    // increments the counter, so a suspender that raises the flag and then reads the counter
    // counts every thread that found the flag lowered.
    synchronized (lockThreads)
    {
      this.bloqueo = bloqueo;
    }
  }

  /**
    * Devuelve si el lock ha sido instanciado por un componente de trazas o logs
    * @return true si el lock ha sido instanciado por un componente de trazas o logs
    * false si instacia otro compoenente
    */
  protected boolean isComponenteLogsTraza()
  {
    return componenteLogsTraza;
  }

  /**
  * Método estático que informa si el lock está o no activo
  */
  public static boolean isLockActivo()
  {
    return lockActivo;
  }     
}
