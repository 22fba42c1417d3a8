/*
 * Holds one node of a column tree built from JSON: a class id and title, plus child nodes of the
 * same type. On the root node, Json_Server_Impl.json_cms_info also sets the icon, content types,
 * creator, image source, interface and static fields. The getters and setters simply store and
 * return the given references.
 */
package com.alroza.kernel.entity;

import java.util.List;

public class CMS_Entity {


	private String cms_class_id;
	private String cms_title;
	/**
	 * These are the child nodes. json_cms_info fills two levels, and second-level nodes carry only
	 * a class id and a title.
	 */
	private List<CMS_Entity> cms_columns;
	private List<CMS_Entity> cms_pinned;
	public List<CMS_Entity> getCms_pinned() {
		return cms_pinned;
	}

	public void setCms_pinned(List<CMS_Entity> cms_pinned) {
		this.cms_pinned = cms_pinned;
	}

	private String column_ico;

	public String getColumn_ico() {
		return column_ico;
	}

	public void setColumn_ico(String column_ico) {
		this.column_ico = column_ico;
	}

	public String getCms_class_id() {
		return cms_class_id;
	}

	public void setCms_class_id(String cms_class_id) {
		this.cms_class_id = cms_class_id;
	}

	public String getCms_title() {
		return cms_title;
	}

	public void setCms_title(String cms_title) {
		this.cms_title = cms_title;
	}

	public List<CMS_Entity> getCms_columns() {
		return cms_columns;
	}

	public void setCms_columns(List<CMS_Entity> cms_columns) {
		this.cms_columns = cms_columns;
	}

	public List<String> getCms_content_type() {
		return cms_content_type;
	}

	public void setCms_content_type(List<String> cms_content_type) {
		this.cms_content_type = cms_content_type;
	}

	public String getCms_creater() {
		return cms_creater;
	}

	public void setCms_creater(String cms_creater) {
		this.cms_creater = cms_creater;
	}

	public String getCms_img_source() {
		return cms_img_source;
	}

	public void setCms_img_source(String cms_img_source) {
		this.cms_img_source = cms_img_source;
	}

	public String getCms_interface() {
		return cms_interface;
	}

	public void setCms_interface(String cms_interface) {
		this.cms_interface = cms_interface;
	}

	private List<String> cms_content_type;
	private String cms_creater;
	private String cms_img_source;
	private String cms_interface;
	/**
	 * Starts as the empty string, while the other fields start null until set.
	 */
	private String cms_static = "";
	
	public String getCms_static() {
		return cms_static;
	}

	public void setCms_static(String cms_static) {
		this.cms_static = cms_static;
	}

	
}
