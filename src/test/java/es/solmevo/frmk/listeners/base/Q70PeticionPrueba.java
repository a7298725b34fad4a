package es.solmevo.frmk.listeners.base;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Petición HTTP de prueba de la aplicación desplegada: su sesión (atributos en memoria) da el
 * ServletContext real de la aplicación, y su cuerpo son los bytes dados.
 */
public final class Q70PeticionPrueba {

	/**
	 * Static factories only.
	 */
	private Q70PeticionPrueba() {
	}

	/**
	 * @param contexto ServletContext de la aplicación desplegada.
	 * @param atributosSesion Atributos de la sesión (se modifican con setAttribute).
	 * @param cuerpo Cuerpo de la petición, puede ser null.
	 * @return La petición.
	 */
	public static HttpServletRequest crear(final ServletContext contexto, final Map atributosSesion, final byte[] cuerpo) {
		// The session answers getServletContext, getAttribute and setAttribute from the given map.
		// Every other method returns null, so callers must keep to these three: one with a
		// primitive return type would throw from the proxy.
		final HttpSession sesion = (HttpSession) Proxy.newProxyInstance(Q70PeticionPrueba.class.getClassLoader(),
				new Class[] { HttpSession.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method metodo, Object[] args) {
						if ("getServletContext".equals(metodo.getName())) {
							return contexto;
						} else if ("getAttribute".equals(metodo.getName())) {
							return atributosSesion.get(args[0]);
						} else if ("setAttribute".equals(metodo.getName())) {
							atributosSesion.put(args[0], args[1]);
						}
						return null;
					}
				});
		// Every getSession overload returns the same session. Only getInputStream is answered
		// besides it.
		return (HttpServletRequest) Proxy.newProxyInstance(Q70PeticionPrueba.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method metodo, Object[] args) {
						if ("getSession".equals(metodo.getName())) {
							return sesion;
						} else if ("getInputStream".equals(metodo.getName())) {
							// Each getInputStream call builds a new stream over the whole body, so
							// every call reads from the first byte.
							final ByteArrayInputStream entrada = new ByteArrayInputStream(cuerpo);
							return new ServletInputStream() {
								public int read() {
									return entrada.read();
								}

								public boolean isFinished() {
									// Finished once every byte is read. isReady is always true and
									// the read listener is never called.
									return entrada.available() == 0;
								}

								public boolean isReady() {
									return true;
								}

								public void setReadListener(javax.servlet.ReadListener oyente) {
								}
							};
						}
						return null;
					}
				});
	}

	/** Petición sin cuerpo y con la sesión vacía. */
	public static HttpServletRequest crear(ServletContext contexto) {
		return crear(contexto, new HashMap(), null);
	}
}
