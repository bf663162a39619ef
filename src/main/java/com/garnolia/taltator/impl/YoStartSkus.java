package com.garnolia.taltator.impl;

/**
 * Holds one SKU as three strings; nothing is converted or checked, and unset fields stay null.
 */
public class YoStartSkus 
{

	private String ID;
	private String CURRENCY;
	private String PRICE;

	/**
	 * 获取
	 * @return ID
	 */
	public String getID(){
		return ID;
	}

   /**
    * 设置
    */
	public void setID(String ID){
		this.ID = ID;
	}

	/**
	 * 获取
	 * @return CURRENCY
	 */
	public String getCURRENCY(){
		return CURRENCY;
	}

	/**
	 * 设置
	 */
	public void setCURRENCY(String CURRENCY){
		this.CURRENCY = CURRENCY;
	}

	/**
	 * 获取
	 * @return PRICE
	 */
	public String getPRICE(){
		return PRICE;
	}

	/**
	 * 设置
	 */
	public void setPRICE(String PRICE){
		this.PRICE = PRICE;
	}
}
