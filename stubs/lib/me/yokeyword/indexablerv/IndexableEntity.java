/*
 * Replacement for IndexableRecyclerView (me.yokeyword.indexablerv), which no package registry
 * serves: a list grouped under the first letter of each entry's pinyin, "#" last, with a
 * letter bar beside it. 
 */
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
