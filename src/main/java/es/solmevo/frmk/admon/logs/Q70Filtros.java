/*
 * Holds the criteria for a log query: an inclusive date range, field conditions that must all
 * match, the columns to show, and a cap on entries kept per log, which defaults to 0.
 */
package es.solmevo.frmk.admon.logs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Q70Filtros implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both dates default to now, but the only constructor replaces them.
	 */
	private Date dateFrom=new Date();
	private Date dateTo=new Date();
	
	private List conditions=new ArrayList();	
	private List columnasVisualizables = new ArrayList();
	
	private int registrosLog = 0;
	
	public Q70Filtros(Date desde,Date hasta){
	
		this.dateFrom=desde;
		this.dateTo=hasta;
		
	}
	
	/**
	 * Conditions keep insertion order and are read back by index through getSize and getCondition.
	 */
	public void addCondition(String campo,String valor){
		
		this.conditions.add(new Q70Condition(campo,valor));
					
	}
	
	public int getSize(){
		
		return conditions.size();
	}
	
	public Q70Condition getCondition(int i){
		
		return (Q70Condition)conditions.get(i);
		
	}
	
	
	
	public void addColumnaVisualizable(String columna){
		
		this.columnasVisualizables.add(columna);
		
		
	}
	
	public int getSizeColumnasVisualizables(){
		
		return this.columnasVisualizables.size();
	}
	
	public String getColumnaVisualizable(int i){
		
		return (String)this.columnasVisualizables.get(i);
		
	}
	
	/**
	 * Returns the list itself, so changes made through it affect this filter.
	 */
	public List getColumnasVisualizables(){
		return this.columnasVisualizables;
	}
	
	
	public Date getDateFrom() {
		return dateFrom;
	}
	public Date getDateTo() {
		return dateTo;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}
	
	public int getRegistrosLog() {
		return registrosLog;
	}

	public void setRegistrosLog(int registrosLog) {
		this.registrosLog = registrosLog;
	}
	
}
