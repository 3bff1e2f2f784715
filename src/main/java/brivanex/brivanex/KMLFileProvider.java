/*
 * Adds nothing to FileProvider; all of its behaviour comes from the androidx base class.
 */
package brivanex.brivanex;

import androidx.core.content.FileProvider;

public class KMLFileProvider extends FileProvider {
}
