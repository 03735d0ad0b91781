/*
 * Data holder of an id and nested Attributes, whose urls use the network package ImageUrls type.
 */
package talrifen.tuan.http.model;

public class Slide {

    public String id;
    public Attributes attributes;

    public static class Attributes {
        public int order;
        public String ThreadId;
        public talrifen.tuan.network.Data.ImageUrls getAttachmentUrls;
    }
}
