/*
 * Holds one news item as plain fields with getters and setters and no validation. Strings default
 * to "" and ints to 0.
 */
package com.velrotro.lifesense.sdk.database.vo;

/**
 * Health news item; isLoaded 0 means not loaded yet.
 */
public class LHealthNews {

	private String id = "";
	private int deleted;
	private String createDate = "";
	private String newsCategory = "";
	/**
	 * newsType is an int while newsCategory is a String. The two are set independently, and
	 * nothing keeps them consistent.
	 */
	private int newsType;
	private String newsTitle = "";
	private String newsUrl = "";
	/**
	 * An int field starts at 0, so a newly built item already reads as not loaded until
	 * setIsLoaded stores another value. Any value is accepted.
	 */
	private int isLoaded;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getNewsCategory() {
		return newsCategory;
	}

	public void setNewsCategory(String newsCategory) {
		this.newsCategory = newsCategory;
	}

	public int getNewsType() {
		return newsType;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public int getIsLoaded() {
		return isLoaded;
	}

	public void setIsLoaded(int isLoaded) {
		this.isLoaded = isLoaded;
	}

}
