/*
 * Carries a lock state for a model as metadata: a locked flag and a lock token. Nothing in this
 * class ties the two together, so the flag can be true with a null token or false with a token
 * set. equals, hashCode and toString reflect over both fields, and clone makes a shallow copy.
 */
package tordalor.webdav;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import seeme.commons.io.IModelMetaData;
import seeme.plugin.PlugInClass;

@PlugInClass(extensionName = "seeme-plugin-WebdavSupport")
public class LockModelMetadata implements IModelMetaData, Serializable, Cloneable {
	private static final long serialVersionUID = -5310053207185651930L;
	/**
	 * Defaults to false until setLocked is called.
	 */
	private boolean itsLocked;
	/**
	 * Defaults to null until setToken is called.
	 */
	private String itsToken;

	/**
	 * @param aToken
	 *            the token to set
	 */
	public void setToken(String aToken) {
		this.itsToken = aToken;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return itsToken;
	}

	/**
	 * @param aLocked
	 *            the locked to set
	 */
	public void setLocked(boolean aLocked) {
		this.itsLocked = aLocked;
	}

	/**
	 * @return the locked
	 */
	public boolean isLocked() {
		return itsLocked;
	}

	@Override
	public int hashCode() {
		// Both fields feed the hash, so changing either of them while the object is in a hashed
		// set or map breaks lookup.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object aObj) {
		return EqualsBuilder.reflectionEquals(this, aObj);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy shares the token String, which is harmless because String is immutable.
		return super.clone();
	}
}
