/*
 * Holds two collections for a web view of code tables, the available options and the selected
 * ones, and renders both in toString as, for example,
 * "Q70TablasCodigosBean[options=(a,b),selectedOptions=(c)]".
 */
package es.solmevo.frmk.infraestructura.tablas;

import java.util.Collection;
import java.util.Iterator;

/**
 * 
 * BEAN para el controlador que muestra las tablas de códigos en el canal Web
 * 
 *
 */
public class Q70TablasCodigosBean {
	
	private Collection optionsCollection = null;

	public Collection getOptionsCollection() {
		return optionsCollection;
	}

	public void setOptionsCollection(Collection optionsCollection) {
		this.optionsCollection = optionsCollection;
	}

	private Collection selectedOptionsCollection = null;

	public Collection getSelectedOptionsCollection() {
		return selectedOptionsCollection;
	}

	public void setSelectedOptionsCollection(Collection selectedCollection) {
		this.selectedOptionsCollection = selectedCollection;
	}

	public String toString(){
		// Each element is written with its own toString followed by a comma, and the last comma of
		// each group is removed; a null or empty collection gives "()".
		StringBuffer sbBean = new StringBuffer("Q70TablasCodigosBean[options=(");
		try {
			if (null != this.optionsCollection && !this.optionsCollection.isEmpty()) {
				for (Iterator it = this.optionsCollection.iterator(); it.hasNext();) {
					String str = it.next().toString();
					sbBean.append(str).append(",");
				}
				// Reached only after at least one element was appended, so the last character is a
				// comma and is the one deleted.
				if( sbBean.length() > "Q70TablasCodigosBean[options=(".length()-1 ){
					sbBean.delete(sbBean.length()-1, sbBean.length());
				}
			}
			sbBean.append("),selectedOptions=(");
			if( null != this.selectedOptionsCollection && !this.selectedOptionsCollection.isEmpty() ) {
				for (Iterator it = this.selectedOptionsCollection.iterator(); it.hasNext();) {
					String str = it.next().toString();
					sbBean.append(str).append(",");
				}
				if( sbBean.substring(sbBean.length()-1,sbBean.length()).equals(",")){
					sbBean.delete(sbBean.length()-1, sbBean.length());
				}
			}
			sbBean.append(")");
	
			sbBean.append("]");
		} catch (Exception e) {
		}
		
		// Any exception while iterating or converting elements is swallowed, so the text built up
		// to that point is returned.
		return sbBean.toString();
	}
}
