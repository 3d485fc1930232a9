/*
 * Mutable holder for one object reference, exposed as a public field.
 */
package mybeans;

public class Pointer{
	public Object refObj = null;

	public Pointer(Object refObj) {
		this.refObj = refObj;
	}
	public Pointer() {
	}
}
