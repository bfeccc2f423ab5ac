// Stand-in for the HyperSnap face-capture SDK (no public artifact; a device/liveness service, not rebuilt): set-up parameters.
package co.belrabex.hypersnapsdk.objects;

public class HyperSnapParams {
    public enum Region {
        India, AsiaPacific, UnitedStates
    }
}
