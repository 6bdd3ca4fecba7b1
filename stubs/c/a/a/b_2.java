// Stand-in for the material-style dialog library's button kinds (the names HomeController calls).
package c.a.a;

public enum b_2 {
    POSITIVE, NEUTRAL, NEGATIVE
}
