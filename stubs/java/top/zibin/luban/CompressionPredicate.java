package top.zibin.luban;

/** Stand-in for the image-compression library's filter: whether a path is to be compressed. */
public interface CompressionPredicate {
    boolean apply(String path);
}
