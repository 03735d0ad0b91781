/*
 * Plain holder for one stored user row, filled by DBUserDao through the 11-argument constructor or
 * refreshed in place through the setters. All fields are boxed, so a NULL column reads back as
 * null. sex and tags hold encoded forms that callers convert to and from User.Sex and a tag list.
 */
package talrifen.tuan;

/**
 * Row of the DBUSER table, keyed by the user id (column ID, joined by DBGroupDao as the speaker).
 * sex is the ordinal of User.Sex and tags is the text form of StringUtils.listToText.
 */
public class DBUser {

    /**
     * Must be set before saving: the ID column is TEXT PRIMARY KEY NOT NULL and a null id is left
     * unbound, so the insert fails.
     */
    private String id;
    private String nickName;
    /**
     * Stored as an enum ordinal, so reordering the User.Sex constants changes what existing rows
     * mean; for example a stored 1 names whichever constant is second.
     */
    private Integer sex;
    private String avatarUrl;
    private Integer hostedTalksCount;
    private Integer reviewsCount;
    /**
     * Kept in a REAL column, so a fractional rating such as 4.5 survives the round trip.
     */
    private Double rating;
    private Integer accountRole;
    private String intro;
    /**
     * Encoded text, not a list; convert it with StringUtils before using it as tags.
     */
    private String tags;
    private Integer indexId;

    /**
     * Leaves all fields null for the setters, or readEntity's in-place overload, to fill.
     */
    public DBUser() {
    }

    /**
     * Parameter order must match column ordinals 0 to 10, because DBUserDao.readEntity passes
     * cursor values positionally.
     */
    public DBUser(String id, String nickName, Integer sex, String avatarUrl, Integer hostedTalksCount, Integer reviewsCount, Double rating, Integer accountRole, String intro, String tags, Integer indexId) {
        this.id = id;
        this.nickName = nickName;
        this.sex = sex;
        this.avatarUrl = avatarUrl;
        this.hostedTalksCount = hostedTalksCount;
        this.reviewsCount = reviewsCount;
        this.rating = rating;
        this.accountRole = accountRole;
        this.intro = intro;
        this.tags = tags;
        this.indexId = indexId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Integer getHostedTalksCount() {
        return hostedTalksCount;
    }

    public void setHostedTalksCount(Integer hostedTalksCount) {
        this.hostedTalksCount = hostedTalksCount;
    }

    public Integer getReviewsCount() {
        return reviewsCount;
    }

    public void setReviewsCount(Integer reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public Integer getAccountRole() {
        return accountRole;
    }

    public void setAccountRole(Integer accountRole) {
        this.accountRole = accountRole;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Integer getIndexId() {
        return indexId;
    }

    public void setIndexId(Integer indexId) {
        this.indexId = indexId;
    }

}
