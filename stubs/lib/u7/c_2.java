// Stands in for ObjectBox's io.objectbox.internal.IdGetter, under the shortened name the code
// calls (u7.c_2).
package u7;

public interface c_2<T> {
    long getId(T object);
}
