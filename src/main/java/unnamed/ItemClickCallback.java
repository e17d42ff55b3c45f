package unnamed;

import android.content.DialogInterface;

/**
 * Слушатель кликов на список с дополнительными описаниями элементов
 */
public interface ItemClickCallback {

	/**
	 * Метод, вызываемый при нажатии на элемент списка
	 * 
	 * @param dialog Диалог, из которого сделали вызов
	 * @param which Индекс выбранного варианта
	 */
	void onItemClick(DialogInterface dialog, int which);
}
