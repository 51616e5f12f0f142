package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds descriptive data for one map: creator, name, hash, validFrom and zipSize strings, four
 * HCIExternalContent links for the page, PDF, thumbnail and archive, and a list of tag strings.
 * Every value is stored exactly as set, with no parsing or checking.
 */
public class HCINetworkMap 
{

	@Expose
	private String creator;
	@Expose
	private String hash;
	@Expose
	private String name;
	@Expose
	private HCIExternalContent pdfUri;
	/**
	 * The list starts empty, so getTags returns a non-null list unless setTags(null) has been
	 * called.
	 */
	@Expose
	private List<String> tags = new ArrayList<>();
	@Expose
	private HCIExternalContent thumbnailUri;
	@Expose
	private HCIExternalContent uri;
	@Expose
	private String validFrom;
	/**
	 * The size is kept as text, and nothing here converts it to a number.
	 */
	@Expose
	private String zipSize;
	@Expose
	private HCIExternalContent zipUri;

	public String getCreator() {
		return creator;
	}

	public String getHash() {
		return hash;
	}

	public String getName() {
		return name;
	}

	public HCIExternalContent getPdfUri() {
		return pdfUri;
	}

	/**
	 * The stored list itself is returned, so a caller that adds or removes tags changes this
	 * object.
	 */
	public List<String> getTags() {
		return tags;
	}

	public HCIExternalContent getThumbnailUri() {
		return thumbnailUri;
	}

	public HCIExternalContent getUri() {
		return uri;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public String getZipSize() {
		return zipSize;
	}

	public HCIExternalContent getZipUri() {
		return zipUri;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPdfUri(HCIExternalContent pdfUri) {
		this.pdfUri = pdfUri;
	}

	/**
	 * The given list is stored without copying, so later changes to it show through getTags.
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public void setThumbnailUri(HCIExternalContent thumbnailUri) {
		this.thumbnailUri = thumbnailUri;
	}

	public void setUri(HCIExternalContent uri) {
		this.uri = uri;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public void setZipSize(String zipSize) {
		this.zipSize = zipSize;
	}

	public void setZipUri(HCIExternalContent zipUri) {
		this.zipUri = zipUri;
	}

}
