/*
 * Holds one download's url, file name, id and file path as public fields.
 */
package com.elnotra.jingying.download;

import java.io.Serializable;

public class WebResource implements Serializable {

	private static final long serialVersionUID = 1L;

	public Object taget =null;
	
	public String  url;
	
	public String  fileName;
	
	public long    id;
	
	public String  filePath;

	

}
