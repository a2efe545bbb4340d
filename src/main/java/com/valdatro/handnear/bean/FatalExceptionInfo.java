/*
 * Collects data describing a fatal exception and the device it happened on: message and detail, OS
 * and app type codes, version, device ids, channel, network, model, memory figures, resolution and
 * time. Every field is public and also has a getter and setter, so direct field access and
 * accessor calls read and write the same state. All values are strings apart from the two int
 * codes, and nothing is validated or formatted here.
 */
package com.valdatro.handnear.bean;

public class FatalExceptionInfo
{
	/** Message describing the fatal exception */
	public String message;   
	/** Exception detail */
	public String messagedetail;	 
	/** Number to designate OS */ 
	public int oscode = 1;     
	/** Number that represents the type of app */
	public int apptypecode = 0;	
	/** Version name */
	public String versionname;
	/** System version */
	public String systemversion;
	/** Mobile device imei number */
	public String imei;
	/** Device number */
	public String deviceno;
	/** Channel name */
	public String channelname;
	/** Network type: CMNET, WIFI, 3G and other */
	public String networktype;
	/** Mobile phone model */
	public String phonemodel;        
	/** Heap memory */
	public String heapsize;        
	/** The total memory of the device */
	public String totalmemory;          
	/** Device resolution */
	public String resolution;        
	/** Time of occurrence */
	public String exceptiontime;
	
	
	public String getMessagedetail() {
		return messagedetail;
	}
	public void setMessagedetail(String messagedetail) {
		this.messagedetail = messagedetail;
	}
	public String getChannelname() {
		return channelname;
	}
	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}
	public String getDeviceno() {
		return deviceno;
	}
	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	/**
	 * Time is kept as text; no format is imposed here.
	 */
	public String getExceptiontime() {
		return exceptiontime;
	}
	public void setExceptiontime(String exceptiontime) {
		this.exceptiontime = exceptiontime;
	}
	
	public String getSystemversion() {
		return systemversion;
	}
	public void setSystemversion(String systemversion) {
		this.systemversion = systemversion;
	}
	public String getVersionname() {
		return versionname;
	}
	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}
	public String getPhonemodel() {
		return phonemodel;
	}
	public void setPhonemodel(String phonemodel) {
		this.phonemodel = phonemodel;
	}
	/**
	 * Memory figures are strings with no unit enforced; whoever writes them and whoever reads them
	 * must agree on one.
	 */
	public String getHeapsize() {
		return heapsize;
	}
	public void setHeapsize(String heapsize) {
		this.heapsize = heapsize;
	}
	public String getNetworktype() {
		return networktype;
	}
	public void setNetworktype(String networktype) {
		this.networktype = networktype;
	}
	public String getTotalmemory() {
		return totalmemory;
	}
	public void setTotalmemory(String totalmemory) {
		this.totalmemory = totalmemory;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Returns 1 until setOscode is called, since the field starts at 1.
	 */
	public int getOscode() {
		return oscode;
	}
	public void setOscode(int oscode) {
		this.oscode = oscode;
	}
	/**
	 * Returns 0 until set; 0 is also the int default, so an unset code and an explicit 0 cannot be
	 * told apart.
	 */
	public int getApptypecode() {
		return apptypecode;
	}
	public void setApptypecode(int apptypecode) {
		this.apptypecode = apptypecode;
	}
	
	
}
