/*
 * Pairs a name with a major, minor and patch version. Keys sort by name first, then numerically by
 * each version part in turn. payload carries an attached object that plays no part in equality,
 * hashing or ordering.
 */
package app.core;

public final class SortableVersionKey implements Comparable
{
    public final String name;

    public final int major, minor, patch;

    public Object payload;

    public SortableVersionKey(final int major, final int minor, final int patch, final String name)
    {
        this.name = name;
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof SortableVersionKey))
        {
            return false;
        }
        final SortableVersionKey other = (SortableVersionKey) obj;
        return name.equals(other.name) && major == other.major && minor == other.minor && patch == other.patch;
    }

    @Override
    public int hashCode()
    {
        // Each version part multiplies the name hash by part + 37, so equal keys always give equal
        // hashes.
        int h = StringHashing.hashMix(name, 37, 17);
        h = (major + 37) * h;
        h = (minor + 37) * h;
        h = (patch + 37) * h;
        return h;
    }

    /**
     * Compares according to this order: name, major, minor, patch.
     *
     * @param obj the other key
     * @return the comparison result
     */
    @Override
    public int compareTo(final Object obj)
    {
        // Any other type throws ClassCastException, and a null name throws NullPointerException.
        final SortableVersionKey other = (SortableVersionKey) obj;
        if (!name.equals(other.name))
        {
            return name.compareTo(other.name);
        }
        if (major != other.major || minor != other.minor)
        {
            // The sign of the difference gives the order; for example, 2.5 against 2.3 gives 2, so
            // 2.5 sorts after.
            return major != other.major ? major - other.major : minor - other.minor;
        }
        return patch - other.patch;
    }

    @Override
    public String toString()
    {
        return name + "/" + major + "/" + minor + "/" + patch;
    }
}
