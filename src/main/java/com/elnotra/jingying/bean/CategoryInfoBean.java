/*
 * Wrapper whose content list holds CategoryBean items, shaped for a JSON object with a content
 * array.
 */
package com.elnotra.jingying.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<CategoryBean> content;

	public List<CategoryBean> getContent() {
		return content;
	}

	public void setContent(List<CategoryBean> content) {
		this.content = content;
	}
}
