/*
 * Serializable holder for a version number, time and content text.
 */
package torvonia.com.net.easynotifies.model;

import java.io.Serializable;

public class Version implements Serializable {
    public String verNo;
    public String inTime;
    public String content;
}
