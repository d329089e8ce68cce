/*
 * Gson mapping of a titled list of ModelBean templates, reached through plain getters and setters.
 */
package torvonia.com.net.easynotifies.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ModelListBean implements Serializable {
    @SerializedName("title")
    String title;
    /**
     * Package-private like title, so code outside this package reaches it only through the
     * accessors. It stays null when the JSON has no "templates" key.
     */
    @SerializedName("templates")
    List<ModelBean> templates;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ModelBean> getTemplates() {
        return templates;
    }

    public void setTemplates(List<ModelBean> templates) {
        this.templates = templates;
    }

    @Override
    public String toString() {
        return "ModelListBean{" +
                "title='" + title + '\'' +
                ", templates=" + templates +
                '}';
    }
}
