/*
 * Walks materials as AttributeSets through native hasNext, next and getCount, and serves as its
 * own Iterable.
 */
package obvalio.legacy.core;

import java.util.Iterator;

import obvalio.legacy.nmt.AttributeSet;

public class MaterialIterator implements Iterable<AttributeSet>, Iterator<AttributeSet> {
	private long d_peerObj;
	
	@Override
	public native boolean hasNext();
	@Override
	public native AttributeSet next();
	@Override
	public void remove() {
		throw new RuntimeException("Unsupported Operation");
	}
	
	public native int getCount();

	@Override
	public Iterator<AttributeSet> iterator() {
		// Returning this means a second for-each resumes where the first one stopped.
		return this;
	}
}
