package ru.torteza.rma.connector.model.directory.shift;

public interface CloseShiftListener
{
  void onShiftClose(boolean success);
}
