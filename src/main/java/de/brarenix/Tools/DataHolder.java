/*
 * Groups twelve public byte arrays into one Serializable object, and the fixed serialVersionUID
 * keeps stored copies readable while the fields stay compatible.
 */
package de.brarenix.Tools;

import java.io.Serializable;

public class DataHolder implements Serializable {
	
	 private static final long serialVersionUID = 1L;
	 
	 public byte[] _catName;
	 public byte[] _currentCat;
	 public byte[] _scaleX;
	 public byte[] _scaleY;
	 public byte[] _tempScaleX;
	 public byte[] _tempScaleY;
	 public byte[] _endScaleX;
	 public byte[] _endScaleY;
	 public byte[] _xPos;
	 public byte[] _yPos;
	 public byte[] _elementId;
	 public byte[] _currentId;

}
