/*
 * Builds a review from a network Data.ReviewModel and exposes it read-only, apart from setId. The
 * static factory copies the flat attributes and converts the timestamps to Date objects. It builds
 * the linked Group and User only when the model carries those relationships.
 */
package talrifen.tuan.model;

import java.util.Date;

import talrifen.tuan.network.Data;

public class Review extends BaseModel {

    private String type;
    private String id;
    private Date createdAt;
    private Date updatedAt;

    private float rating;
    private String content;
    private String SpeakerId;
    private String ReviewerId;
    private String GroupId;

    private Group group = null;
    private User reviewer = null;

    /**
     * Private, so instances come only from createFromModel.
     */
    private Review() {

    }

    public static Review createFromModel(Data.ReviewModel reviewModel) {

        Review result = new Review();

        result.id = reviewModel.id;
        result.type = reviewModel.type;
        result.rating = reviewModel.attributes.rating;
        result.content = reviewModel.attributes.content;
        result.SpeakerId = reviewModel.attributes.SpeakerId;
        result.ReviewerId = reviewModel.attributes.ReviewerId;
        result.GroupId = reviewModel.attributes.GroupId;
        // Each timestamp is read as milliseconds since the epoch, the unit the Date(long)
        // constructor takes.
        result.createdAt = new Date(reviewModel.attributes.createdAt);
        result.updatedAt = new Date(reviewModel.attributes.updatedAt);

        // The relationships block and each of its entries may be absent. In that case group stays
        // null and getGroup returns null, so callers must check.
        if (reviewModel.relationships != null && reviewModel.relationships.group != null) {
            result.group = Group.createFromModel(reviewModel.relationships.group);
        }

        // The reviewer gets the same guard; without a reviewer relationship, getReviewer returns
        // null.
        if (reviewModel.relationships != null && reviewModel.relationships.reviewer != null) {
            result.reviewer = User.createFromModel(reviewModel.relationships.reviewer);
        }

        return result;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public float getRating() {
        return rating;
    }

    public String getContent() {
        return content;
    }

    public String getGroupId() {
        return GroupId;
    }

    public String getReviewerId() {
        return ReviewerId;
    }

    public String getSpeakerId() {
        return SpeakerId;
    }

    public String getType() {
        return type;
    }

    public Group getGroup() {
        return group;
    }

    public String getId() {
        return id;
    }

    /**
     * The only mutator; every other field is fixed once createFromModel returns.
     */
    public void setId(String id) {
        this.id = id;
    }

    public User getReviewer() {
        return reviewer;
    }
}
