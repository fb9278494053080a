/*
 * Stateless singleton: the private constructor leaves instance as its only object, so equals is a
 * type check and hashCode and toString return constants.
 */
package ai.lannero.ui.onboarding;

public final class HelloStep {
  public static final HelloStep instance = new HelloStep();

  private HelloStep() {
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof HelloStep)) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    return 1026186954;
  }

  public String toString() {
    return "Hello";
  }
}
