/*
 * Holds one user's profile and converts it to and from the DBUser database row, while the mapping
 * from server data is reached through createFromModel. fromDBUser and proposeDBUser mirror each
 * other field by field. Sex is stored as its enum ordinal, tags pass through StringUtils text
 * conversion, and the counts, rating, role and indexId go in as plain numbers. The other members
 * are plain getters and setters that do no checking.
 */
package talrifen.tuan.model;

import java.io.Serializable;
import java.util.List;

import talrifen.tuan.DBUser;
import talrifen.tuan.network.Data;
import talrifen.tuan.util.StringUtils;

/**
 * The app's user, shown as host, reviewer, author or the signed-in account. Serializable because
 * Group and Review carry it in Intent extras.
 */
public class User implements Serializable {

    /**
     * Indexed by the server's sex code (WeChat's 0 unknown, 1 male, 2 female) and stored by
     * ordinal, so the order must stay.
     */
    public enum Sex {
        UNKNOWN, MALE, FEMALE
    }

    private String userId;
    private String nickName;
    private Sex sex;
    private String avatarUrl;
    private int hostedTalksCount;
    private int reviewsCount;
    private double rating;
    private int accountRole;
    private String intro;
    /**
     * getTags and setTags hand over this same list object, so a caller that changes the returned
     * list changes this user.
     */
    private List<String> tags;
    private int indexId;

    /**
     * Leaves the strings, sex and tags null and the numbers 0; fromDBUser starts from this and
     * then fills every field.
     */
    public User() {
    }

    /**
     * The mapping lives in Data.UserData.proposeUser, which also stores the user in the database.
     */
    public static User createFromModel(Data.UserData data) {
        return data.proposeUser();
    }

    /**
     * Reverse of proposeDBUser. A NULL column becomes 0 (or no sex).
     */
    public static User fromDBUser(DBUser dbUser) {
        User user = new User();
        user.userId = dbUser.getId();
        user.nickName = dbUser.getNickName();
        // A NULL sex column stays null rather than becoming UNKNOWN. A stored 2 gives
        // Sex.values()[2], which is FEMALE; a number outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        user.sex = dbUser.getSex() == null ? null : Sex.values()[dbUser.getSex()];
        user.avatarUrl = dbUser.getAvatarUrl();
        user.hostedTalksCount = dbUser.getHostedTalksCount() == null ? 0 : dbUser.getHostedTalksCount();
        user.reviewsCount = dbUser.getReviewsCount() == null ? 0 : dbUser.getReviewsCount();
        user.rating = dbUser.getRating() == null ? 0 : dbUser.getRating();
        user.accountRole = dbUser.getAccountRole() == null ? 0 : dbUser.getAccountRole();
        user.intro = dbUser.getIntro();
        user.tags = StringUtils.textToList(dbUser.getTags());
        user.indexId = dbUser.getIndexId() == null ? 0 : dbUser.getIndexId();
        return user;
    }

    public DBUser proposeDBUser() {
        // A null sex is written as a NULL column, so fromDBUser reads it back as null. MALE is
        // written as 1 and read back as MALE. The counts, rating, role and indexId are boxed from
        // primitives here, so this path never writes NULL for them.
        return new DBUser(userId, nickName, sex == null ? null : sex.ordinal(), avatarUrl, hostedTalksCount,
                reviewsCount, rating, accountRole, intro, StringUtils.listToText(tags), indexId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getHostedTalksCount() {
        return hostedTalksCount;
    }

    public void setHostedTalksCount(int hostedTalksCount) {
        this.hostedTalksCount = hostedTalksCount;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviewsCount = reviewsCount;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setAccountRole(int accountRole) {
        this.accountRole = accountRole;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getIndexId() {
        return indexId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

}
