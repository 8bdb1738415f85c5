/*
 * Holds one content record as String fields that callers fill through setters and read back
 * through getters. No setter checks or converts its value, so each getter returns exactly what was
 * last set, or null. Several similar names, such as title_zh, titleZH and title, or url_zh, urlZH
 * and url, or classid and classId, are separate fields with no link between them. Beyond storage,
 * the only behaviour is the articles list: getArticles and addArticle create it empty on first
 * use, and addArticles may take over the caller's list.
 */
package com.brivivex.academy.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Flat bean shared by articles, videos and lessons. Each source fills only its own fields and
 * leaves the rest null. Counts, times and page totals are all kept as strings. Because it is
 * Serializable, every field type added here must be serializable too.
 */
public class DataItem implements Serializable{
	/**
	 * Separate from articleId, which is declared at the end of the class. getArticleid and
	 * getArticleId each read only their own field, so setting one leaves the other null.
	 */
	private String articleid;
	/**
	 * title_en is its own field. titleEN and title below are different fields, so setting one
	 * English title leaves the others null.
	 */
	private String title_en;
	private String scanned;
	private String contentid;
	private String title_zh;
	private String permission;
	private String cover;// 课程封面图片
	private String classname;
	private String classid;
	private String author_zh;
	private String author_en;
	/**
	 * url_zh and url_en are separate from urlZH and urlEN in the article group and from url and
	 * urlios in the lesson group. Each accessor pair reads and writes only its own field.
	 */
	private String url_zh;
	private String url_en;
	private String sharedurl;
	private String category;
	private String dayId;
	private String meetingId;
	/**
	 * Kept as a String rather than a boolean, so any test of it must compare text. The class
	 * itself never interprets the value.
	 */
	private String isVideo;
	/**
	 * Unlike articles, no getter creates this list, so it stays null until setImg is called with a
	 * list.
	 */
	private ArrayList<String> img;
	private String lecturer;
	private String insertime;
	/**
	 * time, viewed and favorites are raw strings that nothing here parses. A number stored in them
	 * can only be compared or summed after the reader converts it.
	 */
	private String time;
	private String viewed;
	private String favorites;
	private String source;
	private String totalPage;
	private String translator;
	private String writer;
	/**
	 * classId and className are separate fields from classid and classname above. Each accessor
	 * pair touches only its own field.
	 */
	private String classId;
	private String className;
	private String categoryName;
	private String pdfUrl;
	/**
	 * Default serialization of a DataItem also writes any ArticleItem held here or in articles, so
	 * those objects must be serializable for writeObject to succeed.
	 */
	private ArticleItem article;
	private ArrayList<ArticleItem> articles;
	// article
	private String titleZH;
	private String authorZH;
	private String journalZH;
	private String abstractZH;
	private String titleEN;
	private String authorEN;
	private String journalEN;
	private String abstractEN;
	private String urlZH;
	private String urlEN;
	private String articleURL;
	// video
	private String videoid;
	private String description;
	private String speaker;
	private String imgURL;
	// lesson
	private String coursename;
	private String period;
	private String id;
	private String name;
	private String summary;
	private String filepath;
	private String thumbnail;
	private String title;
	private String type;
	private String url;
	private String urlios;
	/**
	 * totaltime is a string like the other counts and times. No conversion or range check happens
	 * on set or get.
	 */
	private String totaltime;
	private String courseid;

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public String getArticleid() {
		return articleid;
	}

	public void setTitle_zh(String title_zh) {
		this.title_zh = title_zh;
	}

	public String getTitle_zh() {
		return title_zh;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getPermission() {
		return permission;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover() {
		return cover;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getClassid() {
		return classid;
	}

	/**
	 * Returns the page total as a string with no check, so parsing it to a number is left to the
	 * reader.
	 */
	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
	
	/**
	 * Never returns null: an empty list is created and stored on the first call. The returned list
	 * is the one held, so changes made to it change this item.
	 */
	public ArrayList<ArticleItem> getArticles() {
		// The null check makes only the first call allocate. Later calls return that same list, so
		// every caller shares one list.
		if (articles == null) {
			articles = new ArrayList<ArticleItem>();
		}
		return articles;
	}

	/**
	 * Passing null clears the list. The next getArticles or addArticle then starts a fresh empty
	 * list rather than failing.
	 */
	public void setArticles(ArrayList<ArticleItem> articles) {
		this.articles = articles;
	}
	
	/**
	 * Single article, kept apart from the articles list. Adding to the list does not set this
	 * field.
	 */
	public ArticleItem getArticle() {
		return article;
	}

	/**
	 * Setting the single article leaves the articles list as it was, and neither list getter reads
	 * this field.
	 */
	public void setArticle(ArticleItem article) {
		this.article = article;
	}
	
	/**
	 * The list is created on first use.
	 */
	public void addArticle(ArticleItem article) {
		if (this.articles == null) {
			this.articles = new ArrayList<ArticleItem>();
		}
		// Null elements and duplicates are stored as given, since add performs no checks.
		this.articles.add(article);
	}

	/**
	 * With no list held, the argument itself is kept, not copied, so later adds also change the
	 * caller's list. With a list held, a null argument throws in addAll.
	 */
	public void addArticles(ArrayList<ArticleItem> articles) {
		if (this.articles == null) {
			// From here the caller's list and this item's list are one object. A null argument
			// leaves the field null until getArticles or addArticle creates an empty list.
			this.articles = articles;
		} else {
			// Appends in the argument's order after the entries already held. For example, 2 held
			// and 3 given leave 5, with the new 3 last.
			this.articles.addAll(articles);
		}
	}
	
	public void setViewed(String viewed) {
		this.viewed = viewed;
	}
	
	public String getViewed() {
		return viewed;
	}
	
	public void setFavorites(String favorites) {
		this.favorites = favorites;
	}
	
	public String getFavorites() {
		return favorites;
	}
	
	/**
	 * Writes contentid only; articleid is left untouched.
	 */
	public void setContentid(String contentid) {
		// Nothing links contentid to articleid, articleId or id. Each stays null unless set
		// through its own setter.
		this.contentid = contentid;
	}
	
	public String getContentid(){
		return contentid;
	}
	
	public void setAuthor_en(String author_en) {
		this.author_en = author_en;
	}

	public String getAuthor_en() {
		return author_en;
	}

	public void setScanned(String scanned) {
		this.scanned = scanned;
	}

	public String getScanned() {
		return scanned;
	}
	
	public void setTitle_en(String title_en) {
		this.title_en = title_en;
	}

	public String getTitle_en() {
		return title_en;
	}
	
	public String getDayId() {
		return dayId;
	}

	public void setDayId(String dayId) {
		this.dayId = dayId;
	}


	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public void setIsVideo(String isVideo) {
		this.isVideo = isVideo;
	}

	public String getIsVideo() {
		return isVideo;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public void setAuthor_zh(String author_zh) {
		this.author_zh = author_zh;
	}

	public String getAuthor_zh() {
		return author_zh;
	}

	public void setUrl_zh(String url_zh) {
		this.url_zh = url_zh;
	}

	public String getUrl_zh() {
		return url_zh;
	}

	public void setUrl_en(String url_en) {
		this.url_en = url_en;
	}

	public String getUrl_en() {
		return url_en;
	}

	public String getSharedurl() {
		return sharedurl;
	}

	public void setSharedurl(String sharedurl) {
		this.sharedurl = sharedurl;
	}

	/**
	 * Unlike getArticles, this may return null when no images were set.
	 */
	public ArrayList<String> getImg() {
		// Returns the held list itself, so changes the caller makes to it show up in this item.
		return img;
	}

	public void setImg(ArrayList<String> img) {
		this.img = img;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTranslator() {
		return translator;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}

	public String getArticleURL() {
		return articleURL;
	}

	public void setArticleURL(String articleURL) {
		this.articleURL = articleURL;
	}

	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getTitleZH() {
		return titleZH;
	}

	public void setTitleZH(String titleZH) {
		this.titleZH = titleZH;
	}

	public String getAuthorZH() {
		return authorZH;
	}

	public void setAuthorZH(String authorZH) {
		this.authorZH = authorZH;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	public String getJournalZH() {
		return journalZH;
	}

	public void setJournalZH(String journalZH) {
		this.journalZH = journalZH;
	}

	public String getAbstractZH() {
		return abstractZH;
	}

	public void setAbstractZH(String abstractZH) {
		this.abstractZH = abstractZH;
	}

	public String getTitleEN() {
		return titleEN;
	}

	public void setTitleEN(String titleEN) {
		this.titleEN = titleEN;
	}

	public String getAuthorEN() {
		return authorEN;
	}

	public void setAuthorEN(String authorEN) {
		this.authorEN = authorEN;
	}

	public String getJournalEN() {
		return journalEN;
	}

	public void setJournalEN(String journalEN) {
		this.journalEN = journalEN;
	}

	public String getAbstractEN() {
		return abstractEN;
	}

	public void setAbstractEN(String abstractEN) {
		this.abstractEN = abstractEN;
	}

	public String getUrlZH() {
		return urlZH;
	}

	public void setUrlZH(String urlZH) {
		this.urlZH = urlZH;
	}

	public String getUrlEN() {
		return urlEN;
	}

	public void setUrlEN(String urlEN) {
		this.urlEN = urlEN;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Reads classId only, so a value set through setClassid is not seen here.
	 */
	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Reads the field declared at the end of the class, so setArticleid has no effect on the
	 * result.
	 */
	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	
	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPeriod() {
		return period;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrlios(String urlios) {
		this.urlios = urlios;
	}

	public String getUrlios() {
		return urlios;
	}

	public void setTotaltime(String totaltime) {
		this.totaltime = totaltime;
	}

	public String getTotaltime() {
		return totaltime;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getCourseid() {
		return courseid;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}

	public String getCoursename() {
		return coursename;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFilepath() {
		return filepath;
	}

	/**
	 * title is separate from title_en, title_zh, titleEN and titleZH.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setInsertime(String insertime) {
		this.insertime = insertime;
	}

	public String getInsertime() {
		return insertime;
	}

	/**
	 * lecturer and speaker are separate fields, so setting one leaves the other null.
	 */
	public void setLecturer(String lecturer) {
		this.lecturer = lecturer;
	}

	public String getLecturer() {
		return lecturer;
	}

	/**
	 * Backs getArticleId and setArticleId. It is distinct from articleid at the top of the class.
	 */
	private String articleId;

}
