package unnamed;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

// Switch lookup table indexed by IpmMessageSeverityEnum ordinal.
final class SeverityOrdinalMap {
   static final int[] ORDINALS = new int[IpmMessageSeverityEnum.values().length];

   static {
      try {
         ORDINALS[IpmMessageSeverityEnum.SeverityMedium.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         ORDINALS[IpmMessageSeverityEnum.SeverityLow.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }
   }
}
