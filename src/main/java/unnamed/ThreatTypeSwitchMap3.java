package unnamed;

import com.norsavia.antivirus.AvObjectScanner;

final class ThreatTypeSwitchMap3 {

	/**
	 * Maps ThreatType ordinals to switch case numbers; unlisted types stay 0.
	 */
	static final int[] $SwitchMap$com$norsavia$antivirus$AvObjectScanner$ThreatType =
			new int[AvObjectScanner.ThreatType.values().length];

	static {
		try {
			$SwitchMap$com$norsavia$antivirus$AvObjectScanner$ThreatType[AvObjectScanner.ThreatType.Riskware.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$norsavia$antivirus$AvObjectScanner$ThreatType[AvObjectScanner.ThreatType.Adware.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
	}
}
