/*
 * Plain holder that pairs a name with an integer id, plus two public temporary scale values that
 * start at 0 and are not set by its own methods.
 */
package de.brarenix.Tools;

public class ElementsData {
	
	private String catName = "";
	private int currentId;
	public float tempScaleX = 0;
	public float tempScaleY = 0;
	
	public ElementsData(String catName, int id) {
		
		setCatName(catName);		
		setId(id);
						
	}
	
	public void setCatName(String catName) {
		this.catName = catName;		
	}
	
	public String getCatName() {
		return this.catName;
	}
	
	public void setId(int id) {
		currentId = id;
	}
	
	public int getId() {
		return currentId;
	}
	

}
