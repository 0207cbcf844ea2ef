/*
 * An immutable name and version pair with value equality. Both fields are required: the
 * constructor checks the name first and throws NullPointerException naming whichever field is
 * null. equals and hashCode use both fields, and toString prints them as
 * LibraryVersion{libraryName=..., version=...}.
 */
package version;

public final class LibraryVersion extends Library {
  public final String libraryName;
  public final String version;

  public LibraryVersion(String libraryName, String version) {
    if (libraryName != null) {
      this.libraryName = libraryName;
      if (version != null) {
        this.version = version;
        return;
      }
      throw new NullPointerException("Null version");
    }
    throw new NullPointerException("Null libraryName");
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof Library)) {
      return false;
    }
    LibraryVersion libraryVersion = (LibraryVersion) obj;
    if (this.libraryName.equals(libraryVersion.libraryName) && this.version.equals(libraryVersion.version)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Computes ((nameHash ^ 1000003) * 1000003) ^ versionHash in int arithmetic, which wraps on
    // overflow.
    return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LibraryVersion{libraryName=");
    sb.append(this.libraryName);
    sb.append(", version=");
    sb.append(this.version);
    sb.append("}");
    return sb.toString();
  }
}
