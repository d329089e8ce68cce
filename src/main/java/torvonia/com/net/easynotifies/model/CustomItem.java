/*
 * Empty interface that declares no methods, so implementing it adds no behavior.
 */
package torvonia.com.net.easynotifies.model;

public interface CustomItem {
}
