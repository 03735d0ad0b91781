/*
 * Data record of an id, a type and attributes. toString joins the id and the attributes text with
 * no separator.
 */
package talrifen.tuan.http.model;

public class TalkClipModel {
    public String id;
    public String type;
    public TalkClipModelAttributes attributes;

    @Override
    public String toString() {
        return "id = " + id + attributes.toString();
    }
}
