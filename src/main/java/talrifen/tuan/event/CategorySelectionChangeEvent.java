package talrifen.tuan.event;

/**
 * A change of the discover filter: a category page was selected, or one sub-category was
 * selected or deselected in it. (null, null, false) clears the filter.
 */
public class CategorySelectionChangeEvent {

    private String category;
    private String subCategory;
    private boolean selecting;

    /**
     * A category page was selected; no sub-category changes.
     */
    public CategorySelectionChangeEvent(String category) {
        this.category = category;
    }

    public CategorySelectionChangeEvent(String category, String subCategory, boolean selecting) {
        this.category = category;
        this.subCategory = subCategory;
        this.selecting = selecting;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public boolean isSelecting() {
        return selecting;
    }
}
