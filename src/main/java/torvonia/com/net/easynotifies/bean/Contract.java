/*
 * Maps one contact row of the ActiveAndroid table "Contract" and offers it to the indexablerv list
 * library. The library indexes by name, and the pinyin it hands back is kept only in a plain
 * field.
 */
package torvonia.com.net.easynotifies.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

@Table(name = "Contract")
public class Contract extends Model implements IndexableEntity {
    @Column(name = "Name")
    public String name;
    @Column(name = "groupId")
    public int groupId;
    @Column(name = "mobile")
    public String mobile;
    @Column(name = "usrrid")
    public String userid;
    private String pinyin;


    /**
     * Loads every row with no filter and returns the list's string form. Through toString this
     * shows only the names, e.g. [Contract{name='A'}, Contract{name='B'}].
     */
    public static String getAll(){
        List<Contract> contractList=new Select().from(Contract.class).execute();
        return contractList.toString();
    }

    @Override
    public String toString() {
        return "Contract{" +
                "name='" + name + '\'' +
                '}';
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    /**
     * Writes straight into name, so whatever the library passes replaces the name held on this
     * object.
     */
    @Override
    public void setFieldIndexBy(String indexField) {
            this.name=indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin=pinyin;
    }
}
