/*
 * Holds one part of a multipart form. The two-argument constructor makes a plain text field. The
 * four-argument constructor makes a file field with a filename, a content type and raw bytes.
 * Fields are set only at construction.
 */
package com.lanvalio.http.client;

/**
 * A field of a multipart form: a plain value, or a file's bytes.
 */
public class FormField {
	private String name;
	private String value;
	private String filename;
	private String contentType;
	private byte[] data;
	/**
	 * True only when the file constructor built the field.
	 */
	private boolean fileField;

	public FormField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public FormField(String name, String filename, String contentType, byte[] data) {
		this.name = name;
		this.filename = filename;
		this.contentType = contentType;
		this.data = data;
		this.fileField = true;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getFilename() {
		return filename;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getData() {
		return data;
	}

	public boolean isFileField() {
		return fileField;
	}
}
