/*
 * Bundles the exposed selection and limit fields of a geo-feature request. Every accessor just
 * reads or replaces one field, so nothing checks that the fields agree with each other or are set
 * at all.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Subclass of HCIServiceRequest.
 */
public class HCIServiceRequest_GeoFeatureGeoPos extends HCIServiceRequest {
	
	@Expose private HCIGeoFeatureValiditySelection validity;
	@Expose private HCIGeoSelection geoSelect;
	@Expose private HCIGeoFeatureTypeSelection typeSelect;
	/**
	 * Zoom and maxResults are boxed with no initializer or default annotation, so both stay null
	 * until set.
	 */
	@Expose private Integer zoom;
	@Expose private String provider;
	@Expose private Integer maxResults;
	/**
	 * The query and provider strings are stored exactly as given, without trimming or an
	 * empty-string check.
	 */
	@Expose private String query;
	
	public HCIGeoSelection getGeoSelect() {
		return geoSelect;
	}
	
	public Integer getMaxResults() {
		return maxResults;
	}
	
	public String getProvider() {
		return provider;
	}
	
	public String getQuery() {
		return query;
	}
	
	public HCIGeoFeatureTypeSelection getTypeSelect() {
		return typeSelect;
	}
	
	public HCIGeoFeatureValiditySelection getValidity() {
		return validity;
	}
	
	public Integer getZoom() {
		return zoom;
	}
	
	public void setGeoSelect(HCIGeoSelection geoSelect) {
		this.geoSelect = geoSelect;
	}
	
	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}
	
	public void setProvider(String provider) {
		this.provider = provider;
	}
	
	public void setQuery(String query) {
		this.query = query;
	}
	
	public void setTypeSelect(HCIGeoFeatureTypeSelection typeSelect) {
		this.typeSelect = typeSelect;
	}
	
	public void setValidity(HCIGeoFeatureValiditySelection validity) {
		this.validity = validity;
	}
	
	public void setZoom(Integer zoom) {
		this.zoom = zoom;
	}
	
}
