package seeme.commons.io.serialization.impl;

import java.io.ObjectStreamClass;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import seeme.commons.io.serialization.IClassResolver;

/**
 * Simple regex based class resolver that will try to find a class based on a given regular
 * expression. This is is especially useful if the name of a class has changed. Let us assume
 * the following: Our deserialization is normally done with a
 * {@link RedirectingClassResolver} and the {@link ClassLoader} of a jar. If we now want to
 * be able to read certain objects that were created by an older version of this jar, we
 * need a ClassLoader that contains this older jar dynamically. This is no problem at all,
 * but what happens "before" the resolving can be done? A simple
 * {@link RedirectingClassResolver} would complain that it can't find any of the older class
 * names. This is where a {@link RegexClassResolver} could help. If we know how the name of
 * the new class has changed, we can simply say that we try to find the class by its name
 * matching the new pattern. Given again the example above, then we can use a
 * {@link RegexClassResolver} with a pattern of e. g.
 * "com\\.mycompany\\.myproduct\\.oldname\\.(?<name>(someclass|other))" and a replacement
 * like "com.mycompany.myproduct.newname.\\k<name>"
 * 
 *
 */
public class RegexClassResolver implements IClassResolver {

    //////////////////////////////////////////////////////////////////
    // Private member variables


    /** The {@link ClassLoader} to be used. */
    private final ClassLoader itsClassLoader;

    /** The regex pattern to be used. */
    private final Pattern itsPattern;

    /** The string to be used for replacing matching parts of the input string. */
    private final String itsReplacement;


    //////////////////////////////////////////////////////////////////
    // Constructor


    /**
     * Creates a new instance with the provided {@link ClassLoader} and the given pattern.
     * The pattern will be used as is and no replacement will occur.
     * 
     * @param aClassLoader The {@link ClassLoader} to be used
     * @param aPattern The regex pattern to be used
     * @throws PatternSyntaxException If the given pattern is not valid
     */
    public RegexClassResolver(final ClassLoader aClassLoader, final String aPattern)
            throws PatternSyntaxException {
        // "$0" stands for the whole match, so the rewritten name equals the original name.
        this(aClassLoader, aPattern, "$0");
    }


    /**
     * Creates a new instance with the provided {@link ClassLoader}, the given pattern and
     * the replacement. The pattern will be used as is and will be converted to a regular
     * expression. After this a replacement on any found match will occur with the given
     * replacement.
     * 
     * @param aClassLoader The {@link ClassLoader} to be used
     * @param aPattern The regex pattern to be used
     * @param aReplacement The replacement for this pattern
     * @throws PatternSyntaxException If the given pattern is not valid
     */
    public RegexClassResolver(final ClassLoader aClassLoader,
                              final String aPattern,
                              final String aReplacement) throws PatternSyntaxException {
        Validate.notNull(aClassLoader, "Parameter 'aClassLoader' must not be null.");
        Validate.notNull(aPattern, "Parameter 'aPattern' must not be null.");
        Validate.notNull(aReplacement, "Parameter 'aReplacement' must not be null.");

        itsClassLoader = aClassLoader;
        // The pattern is compiled once here, so a bad expression fails at construction with
        // PatternSyntaxException rather than on the first lookup.
        itsPattern = Pattern.compile(aPattern);
        itsReplacement = aReplacement;
    }


    //////////////////////////////////////////////////////////////////
    // Public methods


    /* (non-Javadoc)
     * @see seeme.commons.io.serialization.IClassResolver#canResolve(java.io.ObjectStreamClass)
     */
    public boolean canResolve(final ObjectStreamClass aStreamClass) {
        final String origName = aStreamClass.getName();
        final Matcher matcher = itsPattern.matcher(origName);
        final boolean match = matcher.matches();

        return match;
    }


    /* (non-Javadoc)
     * @see seeme.commons.io.serialization.IClassResolver#resolve(java.io.ObjectStreamClass)
     */
    public Class<?> resolve(final ObjectStreamClass aStreamClass) throws ClassNotFoundException {
        final String origName = aStreamClass.getName();
        final Matcher matcher = itsPattern.matcher(origName);
        // Every match is replaced, not only the first. With the single-argument constructor the
        // replacement is "$0", so the name passes through unchanged and only the class loader
        // differs.
        final String newName = matcher.replaceAll(itsReplacement);
        // Passing false loads the class without initializing it, so no static initializer runs
        // merely because a stream names the class.
        final Class<?> clazz = Class.forName(newName, false, itsClassLoader);

        return clazz;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        final ToStringBuilder builder = new ToStringBuilder(this);

        builder.append("itsPattern", itsPattern);
        builder.append("itsReplacement", itsReplacement);
        builder.append("itsClassLoader", itsClassLoader);

        return builder.toString();
    }


    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final HashCodeBuilder builder = new HashCodeBuilder();

        // Pattern does not override equals or hashCode, so the source string is hashed instead.
        // Two resolvers built from the same expression then hash alike, which keeps this in step
        // with equals.
        builder.append(itsPattern.pattern());
        builder.append(itsReplacement);
        builder.append(itsClassLoader);

        return builder.toHashCode();
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object aObj) {
        if (!(aObj instanceof RegexClassResolver)) {
            return false;
        }

        final RegexClassResolver that = (RegexClassResolver) aObj;

        final EqualsBuilder builder = new EqualsBuilder();

        // Compares the pattern strings for the same reason as hashCode. Flags cannot differ,
        // because compile is called without them.
        builder.append(itsPattern.pattern(), that.itsPattern.pattern());
        builder.append(itsReplacement, that.itsReplacement);
        builder.append(itsClassLoader, that.itsClassLoader);

        return builder.isEquals();
    }


}
