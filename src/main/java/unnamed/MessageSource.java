package unnamed;

public interface MessageSource {
   IpmContentStore getContentStore();
}
