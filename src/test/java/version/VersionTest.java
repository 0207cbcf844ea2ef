/*
 * Checks how version info describes libraries as name/version joined by single spaces, and
 * LibraryVersion's null checks and value equality.
 */
package version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import vision.VisionProvider;

public class VersionTest {
    @Test
    public void theVisionPartDescribesItsLibrary() {
        assertEquals("vision/1.0", VisionProvider.getInstance().context.versionInfo.describe());
    }

    @Test
    public void librariesJoinWithSingleSpacesThenTheRegistrys() {
        Set<Library> libraries = new LinkedHashSet<>(List.of(new LibraryVersion("a", "1"), new LibraryVersion("b", "2")));
        LibraryVersionRegistry registry = LibraryVersionRegistry.getInstance();
        // A library added to the shared registry after construction appears in the next describe,
        // after the libraries passed in.
        LibraryVersionInfo info = new LibraryVersionInfo(libraries, registry);
        assertEquals("a/1 b/2", info.describe());
        registry.getLibraries().add(new LibraryVersion("c", "3"));
        try {
            assertEquals("a/1 b/2 c/3", info.describe());
        } finally {
            // The registry outlives this test, so clearing it keeps c/3 out of every other
            // describe, VisionProvider's included.
            registry.getLibraries().clear();
        }
    }

    @Test
    public void libraryVersionNeedsBothFieldsAndComparesByThem() {
        // The constructor checks each field for null, with a message of its own.
        assertEquals("Null libraryName", assertThrows(NullPointerException.class, () -> new LibraryVersion(null, "1")).getMessage());
        assertEquals("Null version", assertThrows(NullPointerException.class, () -> new LibraryVersion("a", null)).getMessage());
        // Equality and hash code follow both fields, not identity.
        assertEquals(new LibraryVersion("a", "1"), new LibraryVersion("a", "1"));
        assertEquals(new LibraryVersion("a", "1").hashCode(), new LibraryVersion("a", "1").hashCode());
        assertNotEquals(new LibraryVersion("a", "1"), new LibraryVersion("a", "2"));
    }
}
