/*
 * Declares an empty public class with no fields or methods.
 */
package cn.com.drabedor.commonlib;

public class project {
}
