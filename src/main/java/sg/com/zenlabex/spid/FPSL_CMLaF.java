/*
 * Declares an empty class with no fields or methods.
 */
package sg.com.zenlabex.spid;

public class FPSL_CMLaF {

}
