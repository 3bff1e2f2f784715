/*
 * Lets callers request a toast message identified by an integer string id.
 */
package brivanex.brivanex;

public interface AlertSystem {

    public void showToast(int stringId);
}
