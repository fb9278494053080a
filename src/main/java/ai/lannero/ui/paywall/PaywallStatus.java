/*
 * Four stateless paywall states, Pricing, Confirming, Success and Failed, each a nested singleton
 * implementing PaywallStatus. Each class has a private constructor and a public instance, so ==
 * and equals agree for them; equals still accepts any object of the same class, hashCode returns a
 * per-class constant and toString returns the state name. Callers can branch on instanceof or
 * compare against the instance fields.
 */
package ai.lannero.ui.paywall;

public interface PaywallStatus {
  public static final class Pricing implements PaywallStatus {
    public static final Pricing instance = new Pricing();

    private Pricing() {
    }

    public boolean equals(Object other) {
      if (this == other) {
        return true;
      }
      if (!(other instanceof Pricing)) {
        return false;
      }
      return true;
    }

    public int hashCode() {
      // Any constant fits the equals contract here, since every Pricing equals every other; the
      // other three classes follow the same rule.
      return -1965362683;
    }

    public String toString() {
      return "Pricing";
    }
  }

  public static final class Confirming implements PaywallStatus {
    public static final Confirming instance = new Confirming();

    private Confirming() {
    }

    public boolean equals(Object other) {
      if (this == other) {
        return true;
      }
      if (!(other instanceof Confirming)) {
        return false;
      }
      return true;
    }

    public int hashCode() {
      return 1052199555;
    }

    public String toString() {
      return "Confirming";
    }
  }

  public static final class Success implements PaywallStatus {
    public static final Success instance = new Success();

    private Success() {
    }

    public boolean equals(Object other) {
      if (this == other) {
        return true;
      }
      if (!(other instanceof Success)) {
        return false;
      }
      return true;
    }

    public int hashCode() {
      return 777491010;
    }

    public String toString() {
      return "Success";
    }
  }

  public static final class Failed implements PaywallStatus {
    public static final Failed instance = new Failed();

    private Failed() {
    }

    public boolean equals(Object other) {
      if (this == other) {
        return true;
      }
      if (!(other instanceof Failed)) {
        return false;
      }
      return true;
    }

    public int hashCode() {
      return 1297186334;
    }

    public String toString() {
      return "Failed";
    }
  }
}
