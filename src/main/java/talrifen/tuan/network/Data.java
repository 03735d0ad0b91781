/*
 * Holds the model classes that API JSON responses are read into, plus small helpers on them. Most
 * are public-field containers nested as id, type, attributes and relationships, matching the shape
 * of each API resource. GroupModel.Relationship ties a group to its speaker, materials, related
 * talks, clips, slides and a member record. A few classes carry logic: UserData builds and stores
 * a User, TalkMaterial classifies a file by its name suffix, ImageUrls packs four image sizes into
 * one string and picks a usable one, and ShareInfo round-trips through JSON.
 */
package talrifen.tuan.network;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import talrifen.tuan.TuanApplication;
import talrifen.tuan.model.BaseModel;
import talrifen.tuan.model.User;
import talrifen.tuan.network.request.GetGroupInfoListRequest;

/**
 * Data structure returned by API json.
 */
public class Data {

    /**
     * The accessors read attributes directly, so they throw if attributes is absent.
     */
    public static class UserData extends BaseModel {

        public static class Attributes implements Serializable {
            public String wxUnionid;
            public int unreadNotificationsCount;
            public int reviewsCount;
            public String nickname;
            public int hostedTalksCount;
            public String headimgurl;
            public long createdAt;
            public int sex;
            public double rating;
            public long updatedAt;
            public List<String> tags;
            public String intro;
            public boolean hasCardsTab;
            public int accountRole;
            public int indexId;
        }

        public String id;
        public String type;
        public Data.UserData.Attributes attributes;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return attributes.nickname;
        }

        public String getAvatarUrl() {
            return attributes.headimgurl;
        }

        /**
         * Maps attributes onto a new User and, as a side effect, inserts it through the app's
         * database manager on every call. sex indexes User.Sex by position: 0 picks the first
         * constant, and a value past the last constant throws ArrayIndexOutOfBoundsException
         * before anything is saved.
         */
        public User proposeUser() {
            User user = new User();
            user.setUserId(id);
            user.setNickName(attributes.nickname);
            user.setSex(User.Sex.values()[attributes.sex]);
            user.setAvatarUrl(attributes.headimgurl);
            user.setHostedTalksCount(attributes.hostedTalksCount);
            user.setReviewsCount(attributes.reviewsCount);
            user.setRating(attributes.rating);
            user.setAccountRole(attributes.accountRole);
            user.setIntro(attributes.intro);
            user.setTags(attributes.tags);
            user.setIndexId(attributes.indexId);

            //save user
            TuanApplication.getAppContext().getDBManager().insertUser(user);
            return user;
        }

    }

    public static class TalkMaterial extends BaseModel {

        public static final int TYPE_WORD = 1;
        public static final int TYPE_PDF = 2;
        public static final int TYPE_EXCEL = 3;
        public static final int TYPE_IMG = 5;
        public static final int TYPE_OTHER = 6;

        public static class Attributes implements Serializable {
            public int attachmentFileSize;
            public String attachmentSrc;
            public String attachmentFileName;
            public String GroupId;
            public String attachmentContentType;
        }

        public String id;
        public String type;
        public Attributes attributes;

        /**
         * Suffixes are matched without a leading dot. The lists are tried in the order image,
         * Word, Excel, PDF, so the first list with a match decides.
         */
        private static final String[] ImageTokens = {"jpg", "png", "gif", "jpeg", "gif", "tif", "tiff", "bmp"};
        private static final String[] ExcelTokens = {"xls", "xlsx", "xml", "xlt", "xldm", "xldx", "xltm"};
        private static final String[] WordTokens = {"doc", "docm", "docx"};
        private static final String[] PdfTokens = {"pdf"};

        /**
         * Returns TYPE_OTHER when attributes or the content type is empty; past that guard, the
         * type comes only from attachmentFileName. Example: " Report.DOCX " trims and lowercases
         * to "report.docx", matches no image suffix, then matches "docx" and returns TYPE_WORD.
         * "notes.txt" matches nothing and returns TYPE_OTHER.
         */
        @Override public int getViewType() {
            if (null == attributes || TextUtils.isEmpty(attributes.attachmentContentType)) {
                return TYPE_OTHER;
            }

            String fn = attributes.attachmentFileName.trim().toLowerCase();
            for (String e : ImageTokens) {
                if (fn.endsWith(e)) {
                    return TYPE_IMG;
                }
            }
            for (String e : WordTokens) {
                if (fn.endsWith(e)) {
                    return TYPE_WORD;
                }
            }
            for (String e : ExcelTokens) {
                if (fn.endsWith(e)) {
                    return TYPE_EXCEL;
                }
            }
            for (String e : PdfTokens) {
                if (fn.endsWith(e)) {
                    return TYPE_PDF;
                }
            }
            return TYPE_OTHER;
        }

    }

    public static class MemberModel implements Serializable {

        public static class Attributes implements Serializable {
            public int permission;
            public String userId;
            public long createdAt;
            public long lastViewedAt;
            public long firstViewedAt;
            public String groupId;
            public int viewsCount;
            public long updatedAt;
            public boolean didReview;
            public int status;
            public boolean didFollow;
            public long followedAt;
            public long lastOnlineAt;
            public long onlineLiveDuration;
            public long onlineRecordDuration;
            public boolean isOnline;
            public boolean isHearing;
        }

        public String id;
        public Attributes attributes;
    }

    public static class WhiteBoardModel {
        public String id;
        public String type;
    }

    public static class GroupModel implements Serializable {

        public static class Relationship implements Serializable {
            public UserData speaker;
            public List<TalkMaterial> talkMaterials;
            public GetGroupInfoListRequest.GroupList relatedTalks;
            public List<TalkClipModel> talkClips;
            public List<Slide> slides;
            public MemberModel member;
        }

        /**
         * Time values such as talkStartedAt, talkScheduledAt and talkEndedAt are held as strings
         * here, while createdAt, updatedAt and talkLength are longs.
         */
        public static class Attributes implements Serializable {
            public boolean isBroadcasting;
            /**
             * A field despite the getter-like name; under default Gson mapping it reads the JSON
             * key getCoverImgUrls, so renaming it changes which key is read.
             */
            public ImageUrls getCoverImgUrls;
            public int likesCount;
            public int clipOrder;
            public List<String> speakerTags;
            public String SpeakerId;
            public int onlineMembersCount;
            public String talkRecordStartedAt;
            public int permission;
            public String description;
            public String talkStartedAt;
            public int talkType;
            public float rating;
            public String audioSrc;
            public long createdAt;
            public int maxOnlineMembersCount;
            public int membersCount;
            public String talkScheduledAt;
            public String ParentTalkId;
            public List<String> tags;
            public int priority;
            public String name;
            public int viewsCount;
            public int status;
            public ShareInfo getShareInfo;
            public long talkLength;
            public int reviewsCount;
            public String talkEndedAt;
            public int audioPlayedCount;
            public long updatedAt;
        }

        public String id;
        public int talkType;
        public Attributes attributes;
        public Relationship relationships;
        public HashMap<Long, String> slideTimeSequence;
        public boolean isFollowing;
    }

    /**
     * Mirrors GroupModel's top-level fields but extends BaseModel, and keeps its own talkClips
     * list beside the one in relationships.
     */
    public static class GroupBannerModel extends BaseModel {
        public String id;
        public String type;
        public HashMap<Long, String> slideTimeSequence;
        public Attributes attributes;
        public GroupModel.Relationship relationships;
        public List<TalkClipModel> talkClips;
        public boolean isFollowing;

        /**
         * Inherits every group attribute and adds the banner image set, so a banner carries all
         * group fields plus getBannerImgUrls.
         */
        public static class Attributes extends GroupModel.Attributes implements Serializable {

            public ImageUrls getBannerImgUrls;
        }
    }

    public static class ReviewModel extends BaseModel {

        public static class Attributes implements Serializable {
            public String GroupId;
            public long createdAt;
            public long updatedAt;
            public String ReviewerId;
            public String SpeakerId;
            public String content;
            public float rating;
        }

        public static class Relationship {
            public UserData reviewer;
            public GroupModel group;
        }

        public String id;
        public String type;
        public Attributes attributes;
        public Relationship relationships;
    }

    public static class GroupFilter extends BaseModel {

        public static class Attributes implements Serializable {
            public List<Subcategory> subcategories;
            public Category category;
        }

        public static class Category extends BaseModel {
            public String name;
        }

        public static class Subcategory extends BaseModel {
            public String category;
            public String name;
            /**
             * Starts false for each subcategory unless something sets it.
             */
            public boolean selected = false;
        }

        public Attributes attributes;
        public String type;
    }

    /**
     * Four sizes of one image, which toStringResult and fromString pack into a single
     * space-separated string.
     */
    public static class ImageUrls implements Serializable {
        public String large;
        public String original;
        public String medium;
        public String small;

        /**
         * This is the inverse of toStringResult. It expects exactly four space-separated parts in
         * the order original, large, medium, small; an empty part is a missing size. It returns null
         * for empty input, input without a space, or any other part count, so a URL containing a
         * space cannot round-trip.
         */
        public static ImageUrls fromString(String str) {
            if (TextUtils.isEmpty(str) || !str.contains(" ")) {
                return null;
            }
            // The -1 limit keeps trailing empty parts, so "o l m " splits into four and gives
            // small an empty string. Without it the trailing part would be dropped, the count
            // would be 3, and the result null.
            String[] args = str.split(" ", -1);
            if (args.length == 4) {
                return new ImageUrls(args[0], args[1], args[2], args[3]);
            }
            return null;
        }

        /**
         * Returns an empty string when original is empty, which fromString turns back into null.
         * Example: "o l m s" for original o, large l, medium m, small s, and "o l  s" without a
         * medium.
         */
        public String toStringResult() {
            if (TextUtils.isEmpty(original)) {
                return "";
            }
            return original + " " + (large == null ? "" : large) + " " + (medium == null ? "" : medium)
                    + " " + (small == null ? "" : small);
        }

        public ImageUrls() {

        }

        /**
         * Parameter order is original, large, medium, small, the same order fromString passes its
         * parts.
         */
        public ImageUrls(String original, String large, String medium, String small) {
            this.original = original;
            this.large = large;
            this.medium = medium;
            this.small = small;
        }

        /**
         * Falls back to getAvaliableUrl when medium is null or empty; with medium "" and original
         * "O" it returns "O".
         */
        public String getMediumUrlIfPossible() {
            return !TextUtils.isEmpty(medium) ? medium : getAvaliableUrl();
        }

        /**
         * Tries original, then large, medium and small, skipping null or empty ones, and returns
         * null when all four are empty.
         */
        public String getAvaliableUrl() {
            return !TextUtils.isEmpty(original) ? original :
                    !TextUtils.isEmpty(large) ? large :
                            !TextUtils.isEmpty(medium) ? medium :
                                    !TextUtils.isEmpty(small) ? small : null;
        }

        private static Gson gson = new Gson();
    }

    public static class TalkClipModel implements Serializable {
        public String id;

        public static class Attributes implements Serializable {
            public String ParentTalkId;
            public String audioSrc;
            public long createdAt;
            public String SpeakerId;
            public long talkStartedAt;
            public long talkLength;
            public int likesCount;
            public long updatedAt;
            public int clipOrder;
            public int priority;
            public String description;
            public String name;
            public int talkType;

            @Override
            public String toString() {
                // Concatenates with no separators: name "Intro", talkLength 300 and talkStartedAt
                // 0 give "Intro3000", and a null name prints as "null".
                return name + talkLength + talkStartedAt;
            }
        }

        public Attributes attributes;

        @Override
        public String toString() {
            // Dereferences attributes, so a clip without attributes throws here; with id "c1" and
            // the example above the result is "id = c1Intro3000".
            return "id = " + id + attributes.toString();
        }
    }

    public static class Slide implements Serializable {
        public static class Attributes implements Serializable {
            public int order;
            public ImageUrls getAttachmentUrls;
            public String ThreadId;
            public String description;
        }

        public String id;
        public Attributes attributes;
    }

    public static class ShareInfo implements Serializable {
        public static ShareInfo fromJson(String json) {
            // Uses ShareInfo's own Gson instance; malformed JSON makes Gson throw
            // JsonSyntaxException.
            return gson.fromJson(json, ShareInfo.class);
        }

        public String toJson() {
            // Default Gson output omits null fields, so a partly filled ShareInfo writes only its
            // set keys, and fromJson restores the rest as null.
            return gson.toJson(this);
        }

        public String title;
        public String content;
        public String link;
        public String thumbnail;

        private static Gson gson = new Gson();
    }
}
