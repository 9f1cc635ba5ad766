// Stand-in for the Luban image compression library's filter (top.zibin.luban.CompressionPredicate):
// apply returns true for a path that should be compressed; other paths are passed through as they are.
package top.zibin.luban;

/**
 * A false result leaves the path uncompressed.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
