package unnamed;

public interface MessageSource {
   IpmContentStore getStore();
}
